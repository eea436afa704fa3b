/*
 * Carries one tournament as decoded by Gson: its fee and prize amounts, slot counts, date strings,
 * a UserStatus string, and nested lists of participants, rounds, match results and fixtures. It is
 * Serializable, and each nested element type (ParticipantBO, RoundsBO, MatchBO) is Serializable
 * too, so the whole tree can be written by Java serialization.
 */
package com.quamevex.ludojackpot.BusinessLayer.Objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TournamentsBO implements Serializable {

    @SerializedName("TournamentId")
    public long TournamentId;

    @SerializedName("Title")
    public String Title;

    /**
     * Fee, prize and slot fields are primitive longs, so a missing key reads as 0; a JSON value of
     * 10.0 reads as 10, but 10.5 fails decoding.
     */
    @SerializedName("TournamentJoiningFee")
    public long TournamentJoiningFee;

    @SerializedName("FirstRunner")
    public long FirstRunner;

    @SerializedName("SecondRunner")
    public long SecondRunner;

    @SerializedName("ThirdRunner")
    public long ThirdRunner;

    @SerializedName("MatchWinnerPrize")
    public long MatchWinnerPrize;

    @SerializedName("WinnerOfTournamentPrize")
    public long WinnerOfTournamentPrize;

    @SerializedName("NumberOfSlotsLeft")
    public long NumberOfSlotsLeft;

    @SerializedName("TotalNumberOfSlots")
    public long TotalNumberOfSlots;

    @SerializedName("TournamentStartDate")
    public String TournamentStartDate;

    @SerializedName("FromDate")
    public String FromDate;

    @SerializedName("ToDate")
    public String ToDate;

    @SerializedName("CurrentUTCTime")
    public String CurrentUTCTime;

    @SerializedName("Description")
    public String Description;

    @SerializedName("UserStatus")
    public String UserStatus;

    @SerializedName("TournamentLogo")
    public String TournamentLogo;

    /**
     * A primitive boolean, so it is false when the key is absent.
     */
    @SerializedName("IsAllUser")
    public boolean IsAllUser;

    /**
     * These lists stay null, not empty, when their keys are absent.
     */
    @SerializedName("Participants")
    public List<ParticipantBO> Participants;

    @SerializedName("RoundDetailsResponse")
    public List<RoundsBO> RoundDetailsResponse;

    @SerializedName("MatchResultResponse")
    public List<MatchBO> MatchResultResponse;

    @SerializedName("FixturesResponse")
    public List<MatchBO> FixturesResponse;

}
