/*
 * Flat match-result record with four player ids, the creator id, an amount and start and end times
 * held as text.
 */
package com.quamevex.ludojackpot.BusinessLayer.Objects;

import com.google.gson.annotations.SerializedName;

public class PostMatchResultBO {

    /**
     * Bound to the JSON key spelled exactly Stauts; Gson ignores any other spelling.
     */
    @SerializedName("Stauts")
    public String Stauts;

    @SerializedName("MatchID")
    public String MatchID;

    /**
     * Player ids are primitive ints, so a player missing from the JSON reads as 0.
     */
    @SerializedName("Player1")
    public int Player1;

    @SerializedName("Player2")
    public int Player2;

    @SerializedName("Player3")
    public int Player3;

    @SerializedName("Player4")
    public int Player4;

    @SerializedName("Amount")
    public String Amount;

    @SerializedName("StartTime")
    public String StartTime;

    @SerializedName("EndTime")
    public String EndTime;

    @SerializedName("CreatorId")
    public int CreatorId;
}
