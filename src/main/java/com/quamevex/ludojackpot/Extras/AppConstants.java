package com.quamevex.ludojackpot.Extras;

import com.quamevex.ludojackpot.BusinessLayer.Objects.WinnerPercentageBO;

import java.util.List;

/**
 * Values shared by the screens: the USER_PREF key of the signed-in user's JSON, the app version
 * sent as VersionNo, and flags set by one screen and read by another.
 */
public class AppConstants {

    // USER_PREF key holding the signed-in UserDetailBO as JSON
    public static final String UserObject = "UserObject";

    // app version name, set by the splash screen and sent as the VersionNo header
    public static String Version_name;

    // set when the dashboard has to load its data again on resume
    public static boolean dashboardRefresh = false;

    // true while a Ludo game screen is running
    public static boolean isGameinProgress = false;

    // winner percentages loaded by the dashboard, filtered by the game screen
    public static List<WinnerPercentageBO> winnerlist;
}
