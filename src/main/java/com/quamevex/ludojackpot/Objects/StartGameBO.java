/*
 * Holds the state of one game: its stake, mode, creator, status, participants keyed by string,
 * chat messages and moves. The collections start empty, so callers can add to them without null
 * checks.
 */
package com.quamevex.ludojackpot.Objects;

import com.quamevex.ludojackpot.BusinessLayer.Objects.ParticipantBO;

import java.util.ArrayList;
import java.util.HashMap;

public class StartGameBO implements Comparable {
    /**
     * Each of the four mode strings is a different rotation of the digits 0 to 3.
     */
    public static String GameModeBGYR = "0123";
    public static String GameModeGYRB = "1230";
    public static String GameModeRBGY = "3012";
    public static String GameModeYRBG = "2301";

    public String GameAmount = "0";

    public String GameMode;
    public String CreatedBy;
    public String UserName;

    public HashMap<String, ParticipantBO> Participants = new HashMap<>();

    public String CreatedTime;
    public String GameId;
    public String Status;

    public ArrayList<ChatMessageBO> Messages = new ArrayList<>();

    public ArrayList<MovesBO>  Moves  = new ArrayList<>();

    /**
     * Every instance compares equal to every other, so a stable sort such as List.sort leaves a
     * list of games in its current order.
     */
    @Override
    public int compareTo(Object o) {
        return 0;
    }
}
