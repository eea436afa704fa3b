package com.quamevex.ludojackpot.WebaccessLayer.Service;

/**
 * The "notification" / "data" block of an FCM push, with the same fields ChatNotificationRequest
 * writes: title, body, moduleId, module, and the sender's userId.
 */
public class SendNotificationModel {
    public String body;
    public String title;
    public String moduleId;
    public String userId;
    public String module;

    public SendNotificationModel(String body, String title, String moduleId, String userId, String module) {
        this.body = body;
        this.title = title;
        this.moduleId = moduleId;
        this.userId = userId;
        this.module = module;
    }
}
