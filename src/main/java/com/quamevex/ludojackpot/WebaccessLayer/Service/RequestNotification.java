/*
 * Holds the body of an FCM send request, which Gson writes under the annotated keys; the setters
 * fill in the visible notification block, the data block and the target device tokens before the
 * object is posted.
 */
package com.quamevex.ludojackpot.WebaccessLayer.Service;

import com.google.gson.annotations.SerializedName;

/**
 * The FCM send body: "notification", "data" and the target devices in "registration_ids".
 */
public class RequestNotification {

    @SerializedName("notification")
    private SendNotificationModel sendNotificationModel;

    @SerializedName("data")
    private SendNotificationModel sendDataModel;

    /**
     * Each entry is one device's registration token; a field never set stays null, and Gson by
     * default leaves null fields out of the JSON.
     */
    @SerializedName("registration_ids")
    private String[] token;

    public void setSendNotificationModel(SendNotificationModel sendNotificationModel) {
        this.sendNotificationModel = sendNotificationModel;
    }

    public void setSendDataModel(SendNotificationModel sendDataModel) {
        this.sendDataModel = sendDataModel;
    }

    public void setToken(String[] token) {
        this.token = token;
    }
}
