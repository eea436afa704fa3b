/*
 * Holds order, customer, amount and checksum fields as strings. The Java field OrderId is read
 * from and written to the JSON key Order_Id, while every other field keeps its own name as the
 * key.
 */
package com.quamevex.ludojackpot.BusinessLayer.Objects;

import com.google.gson.annotations.SerializedName;

public class CheckGenerationBO {

    @SerializedName("Order_Id")
    public String OrderId;

    @SerializedName("Email")
    public String Email;

    @SerializedName("Mobile_no")
    public String Mobile_no;

    @SerializedName("Txn_Amount")
    public String Txn_Amount;

    @SerializedName("Cust_Id")
    public String Cust_Id;

    @SerializedName("Checksum")
    public String Checksum;

}
