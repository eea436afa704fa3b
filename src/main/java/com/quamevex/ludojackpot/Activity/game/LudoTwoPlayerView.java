/*
 * Draws a 15-by-15-cell Ludo board and turns this user's taps, and timer expiries, into moves sent
 * through ChatController; a move changes the BoardModel only when it comes back to
 * onResponseReceived and applyMove. DoInitialSetUp must run first, because it builds board,
 * ludoPlayers and the two field maps. onSizeChanged places the yard boxes and the field pixels.
 * After each applied move, afterChange copies places from the board, redraws, and either shows the
 * result dialog or restarts the turn timer. movePending blocks further taps until a move applies,
 * and removed, set by RemoveEvents, silences every callback.
 */
package com.quamevex.ludojackpot.Activity.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quamevex.ludojackpot.BusinessLayer.Objects.ParticipantBO;
import com.quamevex.ludojackpot.Common.ChatController;
import com.quamevex.ludojackpot.Map.GameFieldPosition;
import com.quamevex.ludojackpot.Map.GameOverFieldPosition;
import com.quamevex.ludojackpot.Objects.ChatMessageBO;
import com.quamevex.ludojackpot.Objects.MovesBO;
import com.quamevex.ludojackpot.Objects.StartGameBO;
import com.quamevex.ludojackpot.logic.BoardModel;
import com.quamevex.ludojackpot.logic.GameField;
import com.quamevex.ludojackpot.logic.GameType;
import com.quamevex.ludojackpot.logic.Player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

/**
 * The Ludo board of LudoTwoPlayerActivity. Rolls and token moves are written with
 * ChatController.AddMoves and applied to the BoardModel only when they come back through
 * kNewMove, on this device as on every other one, so all boards stay the same and a reopened
 * game replays to the same state.
 */
public class LudoTwoPlayerView extends View implements ChatController.ChatControllerListener {
    /** Board sides by the digits of StartGameBO's game modes: B=0, G=1, Y=2, R=3. */
    static final String[] SIDE_COLORS = {"BLUE", "GREEN", "YELLOW", "RED"};
    /**
     * Same index order as SIDE_COLORS. These values are the players' token colours and also the
     * first four start values of both field maps.
     */
    static final int[] SIDE_PAINTS = {Color.BLUE, Color.GREEN, Color.YELLOW, Color.RED};
    /** CoinPosition of the move that takes a player who left off the board. */
    static final String LEAVE_COIN = "-1";

    /**
     * Must be set before DoInitialSetUp, which may call exitGame on it straight away.
     */
    public LudoTwoPlayerActivity _activity;
    /**
     * Cleared here when the result dialog opens and by RemoveEvents; taps do nothing while it is
     * false.
     */
    public boolean allowTouch;

    /**
     * Stays null if fewer than two participants are seated, and every callback checks for that.
     */
    BoardModel board;
    final ArrayList<LudoPlayer> ludoPlayers = new ArrayList<>();
    GameFieldPosition fields;
    GameOverFieldPosition overFields;
    /** Yard places of the tokens, tag = side * 4 + token. */
    final ArrayList<GridBox> yardBoxes = new ArrayList<>();
    /**
     * cell is one fifteenth of the shorter view side, and left/top centre the square board. cell
     * is zero until the first onSizeChanged, so onDraw skips.
     */
    float cell, left, top;

    /**
     * movePending is set when a tap sends a move and cleared when any move changes the board.
     * dialogShown and matchOverShown keep the result dialog to one showing for this player's own
     * finish and one for the match end.
     */
    private boolean removed, movePending, dialogShown, matchOverShown;
    /**
     * Starts at -1, so any moves count that differs from it is pushed to the activity.
     */
    private long shownMovesCount = -1;
    /**
     * Ids whose leave move this device already sent, so repeated game updates before the move
     * returns do not send it twice.
     */
    private final HashSet<String> leaveSent = new HashSet<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LudoTwoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface Predicate<T> {
        boolean apply(T type);
    }

    /**
     * Seats the participants with Status 10 (and those who left during the game, so a reopened
     * game replays), by Order, on the sides the game mode names, then follows the game's moves and
     * messages once the screen is up.
     */
    public void DoInitialSetUp() {
        StartGameBO game = ChatController.getInstance().gameBO;
        ArrayList<ParticipantBO> seated = new ArrayList<>();
        // With no game or no GameId, seated stays empty and the next check exits.
        if (game != null && game.GameId != null) {
            for (ParticipantBO p : game.Participants.values()) {
                if (p != null && (p.Status == 10 || p.Status == ChatController.Left)) {
                    seated.add(p);
                }
            }
        }
        // A match needs two seats; the view exits without building a board.
        if (seated.size() < 2) {
            _activity.exitGame(true);
            return;
        }
        // Ties on Order fall back to UserId, so every device seats the same players in the same
        // order.
        Collections.sort(seated, new Comparator<ParticipantBO>() {
            @Override
            public int compare(ParticipantBO o1, ParticipantBO o2) {
                int c = Long.compare(o1.Order, o2.Order);
                return c != 0 ? c : Long.compare(o1.UserId, o2.UserId);
            }
        });
        String mode = game.GameMode != null ? game.GameMode : StartGameBO.GameModeBGYR;
        ArrayList<Player> players = new ArrayList<>();
        for (int i = 0; i < seated.size(); i++) {
            ParticipantBO p = seated.get(i);
            // The i-th digit of the mode picks the side for the i-th seated player, so the mode
            // must have at least as many digits as there are seats. For example, mode digits "13"
            // put the first player on GREEN and the second on RED.
            int side = mode.charAt(i) - '0';
            players.add(new Player((int) p.UserId, SIDE_PAINTS[side], p.UserName, false, 1));
            ludoPlayers.add(new LudoPlayer("" + p.UserId, p.UserName, SIDE_COLORS[side]));
        }
        board = new BoardModel(players, mode);

        // Four side colours followed by white, the list both field maps are built from.
        ArrayList<Integer> startValues = new ArrayList<>();
        for (int c : SIDE_PAINTS) {
            startValues.add(c);
        }
        startValues.add(Color.WHITE);
        fields = new GameFieldPosition(startValues, GameType.Four_players);
        overFields = new GameOverFieldPosition(startValues, GameType.Four_players);

        // Participants is keyed by the user id as a string.
        ParticipantBO me = game.Participants.get(LudoTwoPlayerActivity.currentUserId);
        if (me != null) {
            shownMovesCount = me.MovesCount;
            _activity.UpdateMovedCount(me.MovesCount);
        }

        // Deferred to the view's message queue. A RemoveEvents that arrives first stops it. The
        // listener is registered before moves and messages are requested, so their responses reach
        // applyMove; then pending leaves are sent and the current turn is shown.
        post(new Runnable() {
            @Override
            public void run() {
                if (removed) {
                    return;
                }
                ChatController.getInstance().SetListener(LudoTwoPlayerView.this);
                ChatController.getInstance().GetChildMovesUpdate();
                ChatController.getInstance().GetNewMessagesUpdate();
                followParticipants();
                afterChange();
            }
        });
    }

    @Override
    public void onResponseReceived(String responseName, Object result) {
        // Responses after removal, or before a board exists, are dropped.
        if (removed || board == null) {
            return;
        }
        ChatController controller = ChatController.getInstance();
        if (responseName.equals(controller.kNewMove)) {
            applyMove((MovesBO) result);
        } else if (responseName.equals(controller.kNewMessage)) {
            _activity.arrChatMessages.add((ChatMessageBO) result);
            _activity.refreshChat();
        } else if (responseName.equals(controller.kGameUpdate)) {
            followParticipants();
        }
    }

    private void applyMove(MovesBO move) {
        int userId = Integer.parseInt(move.userId);
        boolean computer = "true".equals(move.isComputer);
        // A missing dice number counts as 0, as it is for leave moves.
        int dice = move.diceNumber != null ? Integer.parseInt(move.diceNumber) : 0;
        boolean changed;
        // Three kinds of move: a roll, a leave marked by LEAVE_COIN, or a token move whose
        // CoinPosition is the token index. A token move's result code is also the sound that is
        // played.
        if ("true".equals(move.isDiceRoll)) {
            changed = board.applyRoll(userId, dice, move.timestamp, computer);
            if (changed) {
                playSound(1);
            }
        } else if (LEAVE_COIN.equals(move.CoinPosition)) {
            changed = board.applyLeave(userId);
        } else {
            int result = board.applyMove(userId, Integer.parseInt(move.CoinPosition), dice, move.timestamp, computer);
            changed = result != BoardModel.MOVE_REJECTED;
            if (changed) {
                playSound(result);
            }
        }
        // A move the board rejects changes nothing and keeps movePending set.
        if (changed) {
            movePending = false;
            afterChange();
        }
    }

    /** Shows the new state: the result once this player is out or the match is over, else whose turn it is. */
    private void afterChange() {
        // Places come from the board, so they match the replayed moves.
        for (LudoPlayer lp : ludoPlayers) {
            lp.playerPlace = board.getPlayer(Integer.parseInt(lp.UserId)).place;
        }
        invalidate();
        LudoPlayer me = ludoPlayer(LudoTwoPlayerActivity.currentUserId);
        boolean matchOver = board.isGameOver();
        // The dialog opens once when this player's own place stops being PLAYING, and once more
        // when the whole match ends, even if the first dialog was already shown.
        if (matchOver || (me != null && me.playerPlace != BoardModel.PLAYING)) {
            if (!matchOverShown && (matchOver || !dialogShown)) {
                dialogShown = true;
                matchOverShown = matchOver;
                allowTouch = false;
                _activity.showWinnerDialog(new ArrayList<>(ludoPlayers), matchOver);
            }
            // Once the match is over no turn timer is started.
            if (matchOver) {
                return;
            }
        }
        // The board's last stamp is handed to the timer; SendStaticMoves later compares it to tell
        // whether the turn is still the same.
        _activity.StartTimerForParticipant(ludoPlayer("" + board.getCurrentPlayer().id), board.getLastStamp());
    }

    /** Players whose participant left (Status 100) leave the board through a move, in the order of the moves. */
    private void followParticipants() {
        StartGameBO game = ChatController.getInstance().gameBO;
        if (game == null || game.Participants == null) {
            return;
        }
        // The leaveSent.add call comes last, so an id is recorded only when a leave move is really
        // sent for a player still PLAYING.
        for (LudoPlayer lp : ludoPlayers) {
            ParticipantBO part = game.Participants.get(lp.UserId);
            if (part != null && part.Status == ChatController.Left
                    && board.getPlayer(Integer.parseInt(lp.UserId)).place == BoardModel.PLAYING
                    && leaveSent.add(lp.UserId)) {
                sendMove(lp.UserId, false, 0, LEAVE_COIN, System.currentTimeMillis(), false);
            }
        }
        // The activity is told only when this user's moves count changed since it was last shown.
        ParticipantBO me = game.Participants.get(LudoTwoPlayerActivity.currentUserId);
        if (me != null && me.MovesCount != shownMovesCount) {
            shownMovesCount = me.MovesCount;
            _activity.UpdateMovedCount(me.MovesCount);
        }
    }

    /**
     * The turn of userId ran out: makes its move for it (a roll if it has not rolled, then its
     * first movable token) and takes one of its free moves. timestamp names the turn the timer
     * was started for; a timer of an earlier turn does nothing.
     */
    public void SendStaticMoves(String userId, boolean isGameOver, double timestamp) {
        // isGameOver is the caller's flag; the board's own state is checked as well.
        if (removed || isGameOver || board == null || board.isGameOver()) {
            return;
        }
        Player player = board.getCurrentPlayer();
        // The timestamp is truncated to long. A timer started for an earlier turn no longer
        // matches getLastStamp and does nothing.
        if (!("" + player.id).equals(userId) || (long) timestamp != board.getLastStamp()) {
            return;
        }
        long stamp = board.getLastStamp();
        int dice = board.getDice();
        boolean roll = board.isAwaitingRoll();
        // Only when no roll has been made yet is a dice value produced here; otherwise the dice
        // already rolled is used.
        if (roll) {
            dice = board.rollDice();
        }
        // A negative token means no token can move, and then only the roll is sent.
        int token = board.firstMovableToken(player, dice);
        if (roll) {
            // Stamps follow the last one in order. For example, with last stamp 5000 the roll gets
            // 5001 and the token move 5002.
            sendMove(userId, true, dice, null, ++stamp, true);
        }
        if (token >= 0) {
            sendMove(userId, false, dice, "" + token, ++stamp, true);
        }
        ParticipantBO part = ChatController.getInstance().gameBO.Participants.get(userId);
        if (part != null) {
            // Each timed-out turn lowers the player's moves count by one.
            ChatController.getInstance().ChangeMovesCountStatus(part.MovesCount - 1, userId);
        }
    }

    /**
     * Every field is sent as text, and CoinPosition is null for rolls.
     */
    private void sendMove(String userId, boolean diceRoll, int dice, String coin, long timestamp, boolean computer) {
        MovesBO move = new MovesBO();
        move.userId = userId;
        move.isDiceRoll = "" + diceRoll;
        move.diceNumber = "" + dice;
        move.CoinPosition = coin;
        move.isComputer = "" + computer;
        move.timestamp = timestamp;
        ChatController.getInstance().AddMoves(move);
    }

    public void RemoveEvents() {
        // The removed flag makes the posted setup, responses, timer moves and taps all return
        // early.
        removed = true;
        allowTouch = false;
        ChatController.getInstance().RemoveReferences();
    }

    private LudoPlayer ludoPlayer(String userId) {
        for (LudoPlayer lp : ludoPlayers) {
            if (lp.UserId.equals(userId)) {
                return lp;
            }
        }
        return null;
    }

    private void playSound(int sound) {
        if (LudoTwoPlayerActivity.isSoundOn && StaticVariables.soundUtil != null) {
            StaticVariables.soundUtil.playSound(sound, 0);
        }
    }

    // ---- touches: the dice in the middle, then one of the current player's movable tokens ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Taking ACTION_DOWN is what makes the later ACTION_UP arrive here.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        if (!allowTouch || movePending || removed || board == null || board.isGameOver()) {
            return true;
        }
        Player player = board.getCurrentPlayer();
        String userId = "" + player.id;
        // Only the signed-in user may act, and only on their own turn.
        if (!userId.equals(LudoTwoPlayerActivity.currentUserId)) {
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        if (board.isAwaitingRoll()) {
            // The dice area is the middle 3-by-3 cells. For example, with cell 60 and left 0, x
            // must lie in [360, 540).
            if (x >= left + 6 * cell && x < left + 9 * cell && y >= top + 6 * cell && y < top + 9 * cell) {
                movePending = true;
                sendMove(userId, true, board.rollDice(), null, System.currentTimeMillis(), false);
            }
        } else {
            // The first movable token whose centre is within 0.6 cell on both axes is sent, and
            // break keeps it to one move per tap.
            for (int t = 0; t < BoardModel.TOKENS; t++) {
                if (board.canMove(player, t, board.getDice())) {
                    float[] p = tokenPoint(player, t);
                    if (Math.abs(p[0] - x) < cell * 0.6f && Math.abs(p[1] - y) < cell * 0.6f) {
                        movePending = true;
                        sendMove(userId, false, board.getDice(), "" + t, System.currentTimeMillis(), false);
                        break;
                    }
                }
            }
        }
        return true;
    }

    /** Centre of a token on the screen. */
    float[] tokenPoint(Player player, int token) {
        // Field 0 is the yard. Fields 200 and up index overFields from 0; other fields index
        // fields from 1.
        int field = BoardModel.fieldOf(player, token);
        if (field == 0) {
            // Same side * TOKENS + token index that onSizeChanged uses to build yardBoxes.
            GridBox box = yardBoxes.get(player.seat * BoardModel.TOKENS + token);
            return new float[]{box.getX(), box.getY()};
        }
        GameField f = field >= 200 ? overFields.getMyGamefield().get(field - 200) : fields.getMyGamefield().get(field - 1);
        // px/py is a field's top-left corner, so half a cell is added to reach its centre.
        return new float[]{f.px + cell / 2, f.py + cell / 2};
    }

    // ---- drawing ----

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For example, w 1080 and h 1920 give cell 72, left 0 and top 420.
        cell = Math.min(w, h) / 15f;
        left = (w - 15 * cell) / 2;
        top = (h - 15 * cell) / 2;
        yardBoxes.clear();
        for (int side = 0; side < 4; side++) {
            // Sides 1 and 2 sit on the right and sides 2 and 3 at the bottom. Tokens form a 2-by-2
            // grid, 2 cells apart across and 1.5 down; side 0 token 3 is at (4, 4) cells.
            float ox = (side == 1 || side == 2) ? 9 : 0;
            float row = side >= 2 ? 10.5f : 2.5f;
            for (int t = 0; t < BoardModel.TOKENS; t++) {
                yardBoxes.add(new GridBox(left + (ox + 2 + (t % 2) * 2) * cell, top + (row + (t / 2) * 1.5f) * cell,
                        side * BoardModel.TOKENS + t));
            }
        }
        // Fields is null before setup. When it exists, pixel positions are recomputed from grid
        // positions on each resize.
        if (fields != null) {
            for (GameField f : fields.getMyGamefield()) {
                f.px = (int) (left + f.x * cell);
                f.py = (int) (top + f.y * cell);
            }
            for (GameField f : overFields.getMyGamefield()) {
                f.px = (int) (left + f.x * cell);
                f.py = (int) (top + f.y * cell);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (board == null || cell == 0) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        // Four 6-by-6 yards in faint side colours. The next setColor sets alpha again, so later
        // shapes are opaque.
        for (int side = 0; side < 4; side++) {
            float ox = left + ((side == 1 || side == 2) ? 9 : 0) * cell;
            float oy = top + (side >= 2 ? 9 : 0) * cell;
            paint.setColor(SIDE_PAINTS[side]);
            paint.setAlpha(70);
            canvas.drawRect(ox, oy, ox + 6 * cell, oy + 6 * cell, paint);
        }
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(left + 6 * cell, top + 6 * cell, left + 9 * cell, top + 9 * cell, paint);
        drawFields(canvas, fields.getMyGamefield());
        drawFields(canvas, overFields.getMyGamefield());

        Player current = board.getCurrentPlayer();
        for (Player player : board.getPlayers()) {
            // Players who left are not drawn.
            if (player.place == BoardModel.LEFT) {
                continue;
            }
            for (int t = 0; t < BoardModel.TOKENS; t++) {
                float[] p = tokenPoint(player, t);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(player.color);
                canvas.drawCircle(p[0], p[1], cell * 0.35f, paint);
                paint.setStyle(Paint.Style.STROKE);
                // Tokens that may move on this dice get a thick white outline.
                boolean movable = player == current && board.isAwaitingMove() && board.canMove(player, t, board.getDice());
                paint.setColor(movable ? Color.WHITE : Color.BLACK);
                paint.setStrokeWidth(movable ? cell * 0.12f : cell * 0.05f);
                canvas.drawCircle(p[0], p[1], cell * 0.35f, paint);
            }
        }

        // the dice and whose turn it is, in the middle
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(current.color);
        canvas.drawRect(left + 6.75f * cell, top + 6.5f * cell, left + 8.25f * cell, top + 8f * cell, paint);
        paint.setColor(Color.BLACK);
        paint.setTextSize(cell);
        // "?" is shown while the dice value is 0.
        canvas.drawText(board.getDice() > 0 ? "" + board.getDice() : "?", left + 7.5f * cell, top + 7.6f * cell, paint);
        paint.setTextSize(cell * 0.4f);
        canvas.drawText(board.isGameOver() ? "Game over" : current.name, left + 7.5f * cell, top + 8.7f * cell, paint);
    }

    private void drawFields(Canvas canvas, ArrayList<GameField> list) {
        // Each field is filled in its colour, then outlined 1 px dark grey.
        for (GameField f : list) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(f.color);
            canvas.drawRect(f.px, f.py, f.px + cell, f.py + cell, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1);
            paint.setColor(Color.DKGRAY);
            canvas.drawRect(f.px, f.py, f.px + cell, f.py + cell, paint);
        }
    }
}
