/*
 * Holds the Data object of a ProfileBO reply; it is package-private, so code outside this package
 * reaches it only through ProfileBO's getters.
 */
package com.quamevex.ludojackpot.BusinessLayer.Objects;

import com.google.gson.annotations.SerializedName;

class UserData {

    @SerializedName("UserInfo")
    public UserDetailBO UserInfo;

    @SerializedName("Token")
    public String Token;

    UserData() {}
}
