/*
 * Robolectric tests of the dashboard screen. Each signs in a user against the test server prepared
 * in setUp and builds the activity through open. They check the header, wallet, match history and
 * nested rows once the asynchronous loads finish, and that a reload happens only when
 * AppConstants.dashboardRefresh is set. They check that creating a game checks the wallet, writes
 * the game and lists it, and that recycled holders are fully rebound. Data arrives after setup
 * returns, so helpers poll with AppTestSupport.waitUntil. They reach into the outer list's rows,
 * each of which holds an inner RecyclerView.
 */
package com.quamevex.ludojackpot.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quamevex.ludojackpot.Adaptor.DashboardAdaptor;
import com.quamevex.ludojackpot.Adaptor.DashboardViewHolder;
import com.quamevex.ludojackpot.Adaptor.LiveGameAdaptor;
import com.quamevex.ludojackpot.Adaptor.LiveGamesViewHolder;
import com.quamevex.ludojackpot.AppTestSupport;
import com.quamevex.ludojackpot.LiveGames;
import com.quamevex.ludojackpot.BusinessLayer.Layer.UserBusinessLayer;
import com.quamevex.ludojackpot.Common.ChatController;
import com.quamevex.ludojackpot.Extras.AppConstants;
import com.quamevex.ludojackpot.Objects.StartGameBO;
import com.quamevex.ludojackpot.R;
import com.quamevex.ludojackpot.WebaccessLayer.Parser.RestClient;
import com.quamevex.ludojackpot.logic.BackgroundSoundService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The dashboard after sign-in, and creating a game from it. */
@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    /**
     * Kept so a test can drive lifecycle steps such as pause and resume after setup.
     */
    private ActivityController<DashboardActivity> controller;
    private DashboardActivity activity;

    @Before
    public void setUp() {
        AppTestSupport.server();
        // The ChatController singleton keeps its game between tests, so it is cleared before each
        // one.
        ChatController.getInstance().gameBO = null;
    }

    private void open(String identity, String password) {
        AppTestSupport.signIn(identity, password);
        // setup() runs the activity through create, start and resume.
        controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        activity = controller.get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Row 0 holds the live games, row 1 the tournaments and row 3 the bottom spacer; the returned
     * view is that row's own horizontal list.
     */
    private RecyclerView row(int position) {
        RecyclerView rows = activity.findViewById(R.id.recycleDashboard);
        return rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.recycleDashboardGames);
    }

    private int count(RecyclerView list) {
        // A list whose adapter is not set yet counts as empty, so waits can begin before the data
        // loads.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void showsUserWalletRowsAndHistoryAndReloadsOnRefresh() throws Exception {
        open("karan@ludo.test", "karan144");
        RecyclerView matches = activity.findViewById(R.id.recycleMatches);
        // Waits until both matches, the 2 and 4 items of rows 1 and 2, and the winner list have
        // all loaded.
        AppTestSupport.waitUntil(() -> count(matches) == 2 && count(row(1)) == 2 && count(row(2)) == 4
                && AppConstants.winnerlist != null);

        assertEquals("Karan", text(R.id.tvUserName));
        // The balance is shown as the rupee sign, a space and the amount with one decimal.
        assertEquals("\u20B9 150.0", text(R.id.tvWalletAmount));
        assertEquals(6, AppConstants.winnerlist.size());
        // newest match first: the final of the Summer Cup, Karan second
        View first = matches.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Admin started the game", ((TextView) first.findViewById(R.id.txtResultMatch)).getText().toString());
        assertEquals("2", ((TextView) first.findViewById(R.id.txtRank)).getText().toString());
        // Opening the dashboard starts the background sound service.
        assertEquals(BackgroundSoundService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());

        // Karan pays the Monsoon Cup's fee elsewhere; the dashboard reloads only when asked to
        RestClient.getRetrofitInstance().create(UserBusinessLayer.class).JoiningTournament("1", 144,
                activity.getSharedPreferences("USER_PREF", 0).getString("Token", ""), AppConstants.Version_name).execute();
        // On resume the dashboard reloads only when this flag is set, and clears it afterwards;
        // the balance falls from 150 to 100.
        AppConstants.dashboardRefresh = true;
        controller.pause().resume();
        AppTestSupport.waitUntil(() -> text(R.id.tvWalletAmount).equals("\u20B9 100.0"));
        assertFalse(AppConstants.dashboardRefresh);
    }

    @Test
    public void createdGameIsInDatabaseAndListedWithStartAmountAboveWalletRefused() {
        open("asha@ludo.test", "asha141");
        EditText amount = activity.findViewById(R.id.etGameAmount);
        assertEquals(InputType.TYPE_CLASS_NUMBER, amount.getInputType());   // whole numbers, as the game code reads them

        // 701 is one more than the 700 that user 141 holds (500 plus 200 in winnings), so creation
        // must be refused.
        amount.setText("701");
        activity.findViewById(R.id.btnCreateGame).performClick();
        AppTestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Insufficient wallet balance, please add money to create this game", ShadowToast.getTextOfLatestToast());
        // A refused game starts no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        amount.setText("50");
        activity.findViewById(R.id.btnCreateGame).performClick();
        // peek does not consume the started intent, so getNextStartedActivity below still returns
        // it.
        AppTestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveGameListActivity.class.getName(), next.getComponent().getClassName());

        // The created game's id is taken from the live games that ChatController observes.
        String gameId = ChatController.getInstance().liveGames.get(0).GameId;
        Map<String, Object> info = gameInfo(gameId);
        assertEquals("141", info.get("CreatedBy"));
        assertEquals("Asha", info.get("UserName"));
        // The amount is stored as the text typed, not as a number.
        assertEquals("50", info.get("GameAmount"));
        assertEquals("Waiting", info.get("Status"));

        // the dashboard's live games row and the live game list both show it as the user's own
        AppTestSupport.waitUntil(() -> count(row(0)) == 1);
        View card = row(0).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("You have created this game", ((TextView) card.findViewById(R.id.txtheader)).getText().toString());
        // Built with the intent the dashboard started, so the list receives the same extras.
        LiveGameListActivity list = Robolectric.buildActivity(LiveGameListActivity.class, next).setup().get();
        RecyclerView games = list.findViewById(R.id.livegames);
        AppTestSupport.waitUntil(() -> games.findViewHolderForAdapterPosition(0) != null);
        // For the user who created the game, the row's button reads Start.
        assertEquals("Start", ((TextView) games.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnJoinNow)).getText().toString());

        // a recycled row: the same row bound to this game for another user says Join again
        LiveGameAdaptor adaptor = (LiveGameAdaptor) games.getAdapter();
        LiveGamesViewHolder recycled = (LiveGamesViewHolder) games.findViewHolderForAdapterPosition(0);
        // Rebinding the same holder with user 142 checks that the label is set on every bind
        // rather than left over from the previous one.
        adaptor.Refresh(ChatController.getInstance().liveGames, 142);
        adaptor.onBindViewHolder(recycled, 0);
        assertEquals("Join", ((TextView) recycled.itemView.findViewById(R.id.btnJoinNow)).getText().toString());
    }

    @Test
    public void recycledRowsShowTheirSectionAndLiveGamesAddedOrDroppedShow() {
        open("karan@ludo.test", "karan144");
        AppTestSupport.waitUntil(() -> count(row(1)) == 2 && count(row(2)) == 4);
        RecyclerView rows = activity.findViewById(R.id.recycleDashboard);
        DashboardAdaptor adaptor = (DashboardAdaptor) rows.getAdapter();

        // a holder bound as the bottom spacer, then recycled for the tournaments row
        DashboardViewHolder holder = adaptor.onCreateViewHolder(rows, 0);
        // Binding as the spacer changes the title's visibility and height, so the tournaments bind
        // that follows must restore both.
        adaptor.onBindViewHolder(holder, 3);
        adaptor.onBindViewHolder(holder, 1);
        TextView title = holder.itemView.findViewById(R.id.textview);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, title.getLayoutParams().height);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.tvViewAll).getVisibility());
        assertEquals(2, count(holder.itemView.findViewById(R.id.recycleDashboardGames)));

        // a live game added to the dashboard shows in the live games row, and goes when dropped
        StartGameBO game = new StartGameBO();
        game.GameId = "1421700000000000";
        game.CreatedBy = "142";
        game.UserName = "Ravi";
        game.CreatedTime = "01052024100000";
        // Inserting into an empty live games row makes row 0 visible, and removing its last game
        // hides it again.
        adaptor.insert(0, game);
        AppTestSupport.waitUntil(() -> count(row(0)) == 1 && row(0).getVisibility() == View.VISIBLE);
        adaptor.remove(game);
        AppTestSupport.waitUntil(() -> row(0).getVisibility() == View.GONE);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> gameInfo(String gameId) {
        // The GameInfo node is read back as a map of its child values, hence the unchecked cast.
        return (Map<String, Object>) LiveGames.read(gameId + "/GameInfo");
    }
}
