/*
 * Checks the server's rules for wallets, matches and recharges by calling the app's Retrofit
 * interface directly. setUp gives each test a freshly reset server. Each test then signs seed
 * users in through AppTestSupport.signIn, which stores that user's token in USER_PREF, and passes
 * token() to its calls, so each call carries the token of the user signed in last. Wallet balances
 * are then read straight from the server object to show what each call took or paid.
 */
package com.quamevex.ludojackpot;

import static org.junit.Assert.assertEquals;

import com.quamevex.ludojackpot.Activity.LeaderboardActivity;
import com.quamevex.ludojackpot.BusinessLayer.Layer.UserBusinessLayer;
import com.quamevex.ludojackpot.BusinessLayer.Objects.CheckGenerationBO;
import com.quamevex.ludojackpot.BusinessLayer.Objects.UserDetailBO;
import com.quamevex.ludojackpot.WebaccessLayer.Parser.RestClient;
import com.quamevex.ludojackpot.WebaccessLayer.Service.BaseParserObject;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import backend.StandInServer;
import retrofit2.Call;

/** The backend rules of wallets, matches and tournaments, through the app's own API. */
@RunWith(RobolectricTestRunner.class)
public class BackendRulesTest {

    private StandInServer server;
    private UserBusinessLayer api;

    @Before
    public void setUp() {
        // Resets the server's data and the database before each test, so the balances asserted
        // below start from the seed values.
        server = AppTestSupport.server();
        api = RestClient.getRetrofitInstance().create(UserBusinessLayer.class);
    }

    private static String token() {
        // Returns an empty string when no one has signed in yet.
        return RuntimeEnvironment.getApplication().getSharedPreferences("USER_PREF", 0).getString("Token", "");
    }

    /**
     * Runs the request on this thread. Retrofit gives a null body for a non-2xx HTTP reply, so the
     * codes checked in these tests are the statusCode field of the parsed envelope.
     */
    private static BaseParserObject call(Call<BaseParserObject> call) throws IOException {
        return call.execute().body();
    }

    /**
     * Builds the form fields of a match call, always with 141 as creator. place is the player's
     * finishing place: "-1" on joining, and "1" or "2" on a result.
     */
    private static Map<String, String> match(String id, String amount, String place, String status) {
        Map<String, String> m = new HashMap<>();
        m.put("MatchID", id);
        m.put("CreatorId", "141");
        m.put("Amount", amount);
        m.put("UserStatus", place);
        m.put("MatchStatus", status);
        return m;
    }

    @Test
    public void staleTokenGetsTheErrorEnvelopeShownByTheApp() throws IOException {
        AppTestSupport.signIn("asha@ludo.test", "asha141");
        // The server answers a token it did not issue with a 401 envelope instead of data.
        BaseParserObject answer = call(api.GetUserWallet(141, "stale-token"));
        assertEquals(401, answer.getStatusCode());
        // Storing that token makes the app's own screen send it, and the test then waits for the
        // toast that the app's error handling shows.
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_PREF", 0).edit().putString("Token", "stale-token").commit();
        Robolectric.buildActivity(LeaderboardActivity.class).setup();
        AppTestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Your session has expired. Please sign in again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortWalletIsRefusedForMatchesAndTournamentsAndNothingIsTaken() throws IOException {
        AppTestSupport.signIn("meera@ludo.test", "meera143");
        // Meera's balance is too small for a stake of 10, so both the contest and the tournament
        // join are refused with the same message.
        BaseParserObject contest = call(api.SaveGuestMatchContest(match("g-short", "10", "-1", "Started"), 143, token(), "1.0"));
        assertEquals(400, contest.getStatusCode());
        assertEquals("Insufficient wallet balance", contest.getStatusMessage());
        BaseParserObject join = call(api.JoiningTournament("1", 143, token(), "1.0"));
        assertEquals("Insufficient wallet balance", join.getStatusMessage());
        AppTestSupport.signIn("karan@ludo.test", "karan144");
        assertEquals(200, call(api.JoiningTournament("1", 144, token(), "1.0")).getStatusCode());
        // The third argument is the tolerance for comparing doubles. Meera's balance is still 0
        // after both refusals.
        assertEquals(0, server.wallet(143), 0);
        assertEquals(50, server.wallet(144), 0);
    }

    @Test
    public void potIsPaidOnceByTheWinningPercentagesWhenTheMatchIsOver() throws IOException {
        AppTestSupport.signIn("ravi@ludo.test", "ravi142");
        String ravi = token();
        AppTestSupport.signIn("asha@ludo.test", "asha141");
        String asha = token();
        assertEquals(200, call(api.SaveGuestMatchContest(match("g-pot", "100", "-1", "Started"), 141, asha, "1.0")).getStatusCode());
        // a staked game takes results only from those who paid in
        assertEquals(404, call(api.SaveGuestMatchResult(match("g-pot", "100", "1", ""), 142, ravi, "1.0")).getStatusCode());
        assertEquals(200, call(api.SaveGuestMatchContest(match("g-pot", "100", "-1", "Started"), 142, ravi, "1.0")).getStatusCode());
        // Each player paid in 100, so the pot is 200 and each wallet is 100 lower.
        assertEquals(400, server.wallet(141), 0);
        assertEquals(200, server.wallet(142), 0);

        call(api.SaveGuestMatchResult(match("g-pot", "100", "1", ""), 142, ravi, "1.0"));
        assertEquals(0, server.winnerWallet(142), 0);   // Asha still playing: nothing paid yet
        call(api.SaveGuestMatchResult(match("g-pot", "100", "2", "MatchOver"), 141, asha, "1.0"));
        // The result is sent twice on purpose: a second MatchOver must not pay the pot again,
        // which the 180 below (rather than 360) shows.
        call(api.SaveGuestMatchResult(match("g-pot", "100", "2", "MatchOver"), 141, asha, "1.0"));
        assertEquals(180, server.winnerWallet(142), 0);   // 90 % of the 200 pot, paid once
        assertEquals(200, server.winnerWallet(141), 0);
    }

    @Test
    public void aFreeGamesJoinerWhoSavedNoContestHasHisPlaceInMatchHistory() throws IOException {
        AppTestSupport.signIn("asha@ludo.test", "asha141");
        assertEquals(200, call(api.SaveGuestMatchContest(match("g-free", "0", "-1", "Started"), 141, token(), "1.0")).getStatusCode());
        AppTestSupport.signIn("ravi@ludo.test", "ravi142");
        // With an amount of 0, the server accepts a result from a player who saved no contest,
        // unlike the 404 in the staked game.
        assertEquals(200, call(api.SaveGuestMatchResult(match("g-free", "0", "1", ""), 142, token(), "1.0")).getStatusCode());

        // GetData() is untyped, so it is written back to JSON and read as a UserDetailBO to reach
        // the match list.
        UserDetailBO ravi = new Gson().fromJson(new Gson().toJson(call(api.getUserData(142, token(), "1.0")).GetData()), UserDetailBO.class);
        assertEquals("g-free", ravi.UserMatches.get(0).MatchId);
        assertEquals("1", ravi.UserMatches.get(0).UserStatus);
    }

    @Test
    public void rechargeCreditsOnlyASuccessfulPaymentWithTheOrdersChecksumOnce() throws IOException {
        AppTestSupport.signIn("asha@ludo.test", "asha141");
        // The order data is bound by the same round trip. An amount of 100 comes back formatted as
        // "100.00".
        CheckGenerationBO order = new Gson().fromJson(new Gson().toJsonTree(
                call(api.GenerateChecksum("141LJtest", 100, 141, token(), "1.0")).GetData()), CheckGenerationBO.class);
        assertEquals("100.00", order.Txn_Amount);

        // Replaces the first six characters of the real checksum with "forged", keeping its
        // length, so only its content is wrong.
        BaseParserObject forged = call(api.SaveChecksum(order.OrderId, order.Txn_Amount, "forged" + order.Checksum.substring(6),
                "TXN_SUCCESS", 141, token(), "1.0"));
        assertEquals(400, forged.getStatusCode());
        // Sends the real checksum, which was issued for 100.00, with a tenfold amount.
        BaseParserObject inflated = call(api.SaveChecksum(order.OrderId, "1000.00", order.Checksum, "TXN_SUCCESS", 141, token(), "1.0"));
        assertEquals(400, inflated.getStatusCode());
        // Neither refused call changed the starting balance of 500.
        assertEquals(500, server.wallet(141), 0);

        assertEquals(200, call(api.SaveChecksum(order.OrderId, order.Txn_Amount, order.Checksum, "TXN_SUCCESS", 141, token(), "1.0")).getStatusCode());
        // Replaying the same successful order is answered with 409, and the wallet grows by 100
        // only once, from 500 to 600.
        assertEquals(409, call(api.SaveChecksum(order.OrderId, order.Txn_Amount, order.Checksum, "TXN_SUCCESS", 141, token(), "1.0")).getStatusCode());
        assertEquals(600, server.wallet(141), 0);
    }
}
