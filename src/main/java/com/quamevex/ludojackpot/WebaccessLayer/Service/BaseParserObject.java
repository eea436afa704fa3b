/*
 * Gson target for the server's shared reply envelope: a status string, a numeric status code, a
 * message and an untyped Data payload. The annotations fix the JSON keys, so the Java field names
 * can change without changing what is read.
 */
package com.quamevex.ludojackpot.WebaccessLayer.Service;

import com.google.gson.annotations.SerializedName;

public class BaseParserObject
{

      @SerializedName("status")
    private String status;

    @SerializedName("statusCode")
    private int statusCode;

    @SerializedName("statusMessage")
    private String statusMessage;

    @SerializedName("Data")
    private Object Data;


    /**
     * Returns the raw status string, not a boolean, so callers must compare the value themselves.
     */
    public String isSucceed()
    {
        return status;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    /**
     * Gson fills an Object field with maps, lists, strings, doubles or booleans, so callers
     * convert the result to a concrete type.
     */
    public Object GetData()
    {
        return Data;
    }
}
