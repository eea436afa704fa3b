/*
 * Holds match strength, percentage, status and position values as boxed Doubles, each null when
 * its JSON key is absent.
 */
package com.quamevex.ludojackpot.BusinessLayer.Objects;

import com.google.gson.annotations.SerializedName;

public class WinnerPercentageBO {

    @SerializedName("MatchStrength")
    public Double MatchStrength;

    @SerializedName("MatchPercentage")
    public Double MatchPercentage;

    @SerializedName("StatusId")
    public Double StatusId;

    @SerializedName("MatchPosition")
    public Double MatchPosition;
}
