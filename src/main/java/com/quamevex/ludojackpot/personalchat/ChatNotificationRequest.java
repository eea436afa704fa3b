/*
 * Builds Gson push-notification payloads for chat through a single eagerly created instance and
 * two static builders. formChatRequest addresses an array of registration IDs under
 * "registration_ids". formChatGroupRequest addresses one string under "to" and adds userId. Both
 * attach one title/body/moduleId/module object under both "notification" and "data", with priority
 * "high". notifiedData runs its header setup on a new thread, so the caller does not wait.
 */
package com.quamevex.ludojackpot.personalchat;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.TreeMap;

public class ChatNotificationRequest {
        /**
         * Created at class load; the private constructor leaves getInstance as the only way to get
         * an instance.
         */
        private static final ChatNotificationRequest ourInstance = new ChatNotificationRequest();

    public static ChatNotificationRequest getInstance() {
            return ourInstance;
        }

        private ChatNotificationRequest() {

        }

    public void notifiedData(String title,String body, String moduleId, String module) {
        Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Builds the request headers only; nothing is sent
                    TreeMap<String, String> headerParams = new TreeMap<>();
                    headerParams.put("Content-Type", "application/json");
                    headerParams.put("Authorization", "key=YOUR_FCM_SERVER_KEY");
                }
            });
            thread.start();
        }

        /**
         * Returns null only when building throws; a null registrationIds fails at its length check
         * and ends here.
         */
        public static JsonObject formChatRequest(String body, String title, String moduleId, String[] registrationIds, String module){
            //Create JSON Object
            try {

                JsonObject notifiedData = new JsonObject();
                notifiedData.addProperty("title", title);
                notifiedData.addProperty("body", body);
                notifiedData.addProperty("moduleId", moduleId);
                notifiedData.addProperty("module", module);

                JsonObject jsonObject = new JsonObject();
                jsonObject.add("notification", notifiedData);
                // The same object is added under both keys, so both serialize identically.
                jsonObject.add("data", notifiedData);
                jsonObject.addProperty("priority", "high");
                JsonArray registrationIdsArray = new JsonArray();
                // An empty array gives "registration_ids": [].
                for (int i = 0; i < registrationIds.length; i++)
                    registrationIdsArray.add(registrationIds[i]);
                jsonObject.add("registration_ids", registrationIdsArray);

                return jsonObject;
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

    public static JsonObject formChatGroupRequest(String body, String title, String moduleId, String registrationIds, String module, String userId){
        //Create JSON Object
        try {

            JsonObject notifiedData = new JsonObject();
            notifiedData.addProperty("title", title);
            notifiedData.addProperty("body", body);
            notifiedData.addProperty("moduleId", moduleId);
            notifiedData.addProperty("module", module);
            // userId is added only in the group payload.
            notifiedData.addProperty("userId", userId);


            JsonObject jsonObject = new JsonObject();
            jsonObject.add("notification", notifiedData);
            jsonObject.add("data", notifiedData);

            // Unlike formChatRequest, this takes one string and sends it as the single "to"
            // target.
            jsonObject.addProperty("to", registrationIds);
            jsonObject.addProperty("priority", "high");

            return jsonObject;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
