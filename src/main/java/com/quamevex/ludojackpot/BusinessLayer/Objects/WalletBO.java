/*
 * Holds a user's two wallet balances; UserId is a double here, so an id of 42 reads as 42.0.
 */
package com.quamevex.ludojackpot.BusinessLayer.Objects;

import com.google.gson.annotations.SerializedName;

public class WalletBO {

    @SerializedName("UserId")
    public double UserId;

    @SerializedName("Wallet")
    public double Wallet;

    @SerializedName("WinnerWallet")
    public double WinnerWallet;
}
