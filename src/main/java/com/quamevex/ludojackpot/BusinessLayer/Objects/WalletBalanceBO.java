/*
 * Holds one wallet transaction with every value stored as text except IsAdded, so amounts and
 * dates reach callers exactly as sent and need parsing before any arithmetic.
 */
package com.quamevex.ludojackpot.BusinessLayer.Objects;

import com.google.gson.annotations.SerializedName;

public class WalletBalanceBO {

    @SerializedName("UserId")
    public String UserId;

    @SerializedName("Amount")
    public String Amount;

    @SerializedName("OrderId")
    public String OrderId;

    @SerializedName("TransactionId")
    public String TransactionId;

    @SerializedName("TransactionDatetime")
    public String TransactionDatetime;

    @SerializedName("TransactionStatus")
    public String TransactionStatus;

    @SerializedName("Checksum")
    public String Checksum;

    @SerializedName("Type")
    public String Type;

    /**
     * A primitive boolean, so it is false when the JSON omits it.
     */
    @SerializedName("IsAdded")
    public boolean IsAdded;
}
