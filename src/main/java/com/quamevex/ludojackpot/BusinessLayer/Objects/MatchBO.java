/*
 * Describes one match as Gson reads it, including its participant list and round number. It is
 * Serializable, and ParticipantBO is too, so a whole match with its players can be written by Java
 * serialization.
 */
package com.quamevex.ludojackpot.BusinessLayer.Objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MatchBO implements Serializable {

    @SerializedName("TournamentId")
    public long TournamentId;

    @SerializedName("MatchId")
    public String MatchId;

    @SerializedName("MatchStatus")
    public String MatchStatus;

    @SerializedName("UserStatus")
    public String UserStatus;

    @SerializedName("MatchStartDate")
    public String MatchStartDate;

    @SerializedName("MatchEndDate")
    public String MatchEndDate;

    @SerializedName("CreatorId")
    public String CreatorId;

    @SerializedName("CreatorName")
    public String CreatorName;

    @SerializedName("Amount")
    public String Amount;

    @SerializedName("objUsers")
    public List<ParticipantBO> objUsers;

    /**
     * RoundNo is a boxed Double, so it stays null when the JSON omits it, and a JSON integer such
     * as 2 is read as 2.0.
     */
    @SerializedName("RoundNo")
    public Double RoundNo;

}
