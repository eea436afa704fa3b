/*
 * Request body for AddUserFriends; Gson writes UserId, FriendId and Status under JSON keys of the
 * same names.
 */
package com.quamevex.ludojackpot.BusinessLayer.Objects;

import com.google.gson.annotations.SerializedName;

public class AddFriendBO {

    @SerializedName("UserId")
    public int UserId;

    @SerializedName("FriendId")
    public long FriendId;

    @SerializedName("Status")
    public String Status;
}
