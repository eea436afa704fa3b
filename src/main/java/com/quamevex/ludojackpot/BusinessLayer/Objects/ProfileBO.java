/*
 * Wraps a sign-in or sign-up reply, with status fields at the top level and a private Data object
 * whose user and token are reached through the getters.
 */
package com.quamevex.ludojackpot.BusinessLayer.Objects;

import com.google.gson.annotations.SerializedName;

public class ProfileBO {


    @SerializedName("Data")
    private UserData Data;

    @SerializedName("statusMessage")
    public String statusMessage;

    @SerializedName("status")
    public String status;

    @SerializedName("statusCode")
    public int statusCode;

    /**
     * Throws NullPointerException when the reply had no Data object, so check the status first.
     */
    public UserDetailBO getUser() {
        return Data.UserInfo;
    }

    public String getToken() {
        return Data.Token;
    }

    /**
     * Returns the status text itself, not a boolean.
     */
    public String isSucceed() {
        return status;
    }

    public int getStatusCode() {
        return statusCode;
    }

}
