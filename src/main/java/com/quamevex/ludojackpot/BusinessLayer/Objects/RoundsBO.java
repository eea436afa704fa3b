/*
 * Describes one tournament round with its title, its start date and its Winner, FirstRunner,
 * SecondRunner and ThirdRunner values; it is Serializable so it can be nested in TournamentsBO.
 */
package com.quamevex.ludojackpot.BusinessLayer.Objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RoundsBO implements Serializable {

    /**
     * Every numeric field here is a boxed Double, so each is null when absent and a JSON integer
     * such as 3 reads as 3.0; TournamentId, by contrast, is text.
     */
    @SerializedName("TournRoundId")
    public Double TournRoundId;

    @SerializedName("TournamentId")
    public String TournamentId;

    @SerializedName("RoundNo")
    public Double RoundNo;

    @SerializedName("Title")
    public String Title;

    @SerializedName("Winner")
    public Double Winner;

    @SerializedName("FirstRunner")
    public Double FirstRunner;

    @SerializedName("SecondRunner")
    public Double SecondRunner;

    @SerializedName("ThirdRunner")
    public Double ThirdRunner;

    @SerializedName("RoundStartDate")
    public String RoundStartDate;
}
