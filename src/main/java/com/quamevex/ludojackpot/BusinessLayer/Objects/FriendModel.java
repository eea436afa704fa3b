/*
 * Request body for UpdateUserFriendRelation, naming a friend mapping by its long id together with
 * a status code and status text.
 */
package com.quamevex.ludojackpot.BusinessLayer.Objects;

import com.google.gson.annotations.SerializedName;

public class FriendModel {

    @SerializedName("MappingId")
    public long MappingId;

    @SerializedName("StatusCode")
    public String StatusCode;

    @SerializedName("Status")
    public String Status;
}
