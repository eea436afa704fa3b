/*
 * Holds an account id and an IFSC code as strings, mapped by Gson to the JSON keys of the same
 * names.
 */
package com.quamevex.ludojackpot.BusinessLayer.Objects;

import com.google.gson.annotations.SerializedName;

public class AccountDetails {

    @SerializedName("AccountId")
    public String AccountId;

    @SerializedName("IFSC")
    public String IFSC;
}
