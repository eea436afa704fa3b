// Stand-in for im.crisp.sdk.Crisp (Crisp support chat SDK, not served): keeps the user and session
// data the app hands it, as the chat would show them to the support team.
package im.crisp.sdk;

import java.util.HashMap;
import java.util.Map;

public class Crisp {
    public static class User {
        static String email, nickname, avatar;

        public static void setEmail(String value) {
            email = value;
        }

        public static void setNickname(String value) {
            nickname = value;
        }

        public static void setAvatar(String value) {
            avatar = value;
        }
    }

    public static class Session {
        static final Map<String, String> data = new HashMap<>();

        public static void setData(String key, String value) {
            data.put(key, value);
        }
    }
}
