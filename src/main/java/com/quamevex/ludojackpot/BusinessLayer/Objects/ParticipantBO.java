/*
 * Holds one player's identity, match record and in-game state as decoded by Gson; it is
 * Serializable so that it can travel inside MatchBO and TournamentsBO.
 */
package com.quamevex.ludojackpot.BusinessLayer.Objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ParticipantBO implements Serializable {

    @SerializedName("UserId")
    public long UserId;

    @SerializedName("UserName")
    public String UserName;

    @SerializedName("ProfilePhoto")
    public String ProfilePhoto;

    @SerializedName("DeviceToken")
    public String DeviceToken;

    @SerializedName("Color")
    public long Color;

    @SerializedName("TotalMatches")
    public long TotalMatches;

    @SerializedName("TotalWonMatches")
    public long TotalWonMatches;

    @SerializedName("TotalLoseMatches")
    public long TotalLoseMatches;

    @SerializedName("Order")
    public long Order;

    @SerializedName("Status")
    public long Status;

    @SerializedName("UserStatus")
    public long UserStatus;

    @SerializedName("VersionName")
    public String VersionName;

    /**
     * Gson builds this class through its implicit no-argument constructor, so these initializers
     * run first, and a reply without MovesCount or IsDisconnected keeps 5 and 0.
     */
    @SerializedName("MovesCount")
    public long MovesCount = 5;

    @SerializedName("IsDisconnected")
    public long IsDisconnected = 0;
}
