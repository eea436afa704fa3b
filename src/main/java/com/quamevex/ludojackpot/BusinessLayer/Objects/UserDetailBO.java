/*
 * Holds the user's profile, wallet balances, match counts, flags and nested matches as decoded by
 * Gson, mostly under JSON keys that match the field names.
 */
package com.quamevex.ludojackpot.BusinessLayer.Objects;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserDetailBO {

    @SerializedName("UserId")
    public int UserId;

    @SerializedName("MappingId")
    public int MappingId;

    @SerializedName("Name")
    public String Name;

    @SerializedName("Email")
    public String Email;

    @SerializedName("Mobile")
    public String Mobile;

    @SerializedName("Country")
    public String Country;

    @SerializedName("Gender")
    public String Gender;

    @SerializedName("DOB")
    public String DOB;

    @SerializedName("DeviceId")
    public String DeviceId;

    @SerializedName("Platform")
    public String Platform;

    /**
     * Wallet and WinnerWallet are doubles, so an amount like 0.1 is held as a binary approximation
     * rather than an exact decimal.
     */
    @SerializedName("Wallet")
    public double Wallet;

    @SerializedName("WinnerWallet")
    public double WinnerWallet;

    /**
     * Counts are primitive ints, so missing keys read as 0.
     */
    @SerializedName("TotalPlayedCount")
    public int TotalPlayedCount;

    @SerializedName("TotalLostCount")
    public int TotalLostCount;

    @SerializedName("TotalWinningCount")
    public int TotalWinningCount;

    @SerializedName("TotalFriendCount")
    public int TotalFriendCount;

    @SerializedName("Notification")
    public String Notification;

    @SerializedName("ProfilePhotoUrl")
    public String ProfilePhotoUrl;

    @SerializedName("Status")
    public int Status;

    @SerializedName("IsActive")
    public boolean IsActive;

    @SerializedName("IsGamePro")
    public boolean IsGamePro;

    /**
     * IsCompulsory and IsCompulsary bind to two different JSON keys and are filled independently;
     * each is false when its key is absent.
     */
    @SerializedName("IsCompulsory")
    public boolean IsCompulsory;

    public List<MatchBO> UserMatches;

    @SerializedName("VersionNo")
    public String VersionNo;

    @SerializedName("IsCompulsary")
    public boolean IsCompulsary;

    @SerializedName("BuildUrl")
    public String BuildUrl;
}
