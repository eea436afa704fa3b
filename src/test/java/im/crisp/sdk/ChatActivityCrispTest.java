/*
 * Signs Ravi in against the test server and starts ChatActivity under Robolectric. It then reads
 * Crisp's static User and Session fields, which the activity filled, and checks the email, the
 * nickname, the avatar (RestClient.Data_URL plus the photo path) and the user id stored under the
 * Userid session key.
 */
package im.crisp.sdk;

import static org.junit.Assert.assertEquals;

import com.quamevex.ludojackpot.Activity.ChatActivity;
import com.quamevex.ludojackpot.AppTestSupport;
import com.quamevex.ludojackpot.WebaccessLayer.Parser.RestClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The support chat gets the signed-in user (in Crisp's package to read what Crisp was handed). */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityCrispTest {

    @Test
    public void supportChatKnowsTheSignedInUser() {
        AppTestSupport.server();
        AppTestSupport.signIn("ravi@ludo.test", "ravi142");

        Robolectric.buildActivity(ChatActivity.class).setup();

        assertEquals("ravi@ludo.test", Crisp.User.email);
        assertEquals("Ravi", Crisp.User.nickname);
        assertEquals(RestClient.Data_URL + "photos/142.png", Crisp.User.avatar);
        assertEquals("142", Crisp.Session.data.get("Userid"));
    }
}
