package com.quamevex.ludojackpot.logic;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The state and rules of one four-player Ludo game, without any view code. Moves are applied in
 * the order they arrive; a move that does not fit the state (wrong player, wrong phase, a token
 * that cannot move) is ignored, so every device applying the same moves ends in the same state.
 *
 * Rules: a 6 brings a token from the yard onto its start field; tokens go round the 52 track
 * fields and up their own six home fields, the last one needing an exact roll; a token landing on
 * an opponent's token (not on a start field) sends it back to its yard; a 6, a capture or a token
 * reaching the end gives another roll; the first to bring all four home takes place 1, and so on.
 */
public class BoardModel implements Serializable {
    public static final int PLAYING = 10;
    public static final int LEFT = 100;
    public static final int TOKENS = 4;
    public static final int TRACK_FIELDS = 52;
    /** Steps from the start field to the last home field (50 along the track, 6 up home). */
    public static final int FINISHED = 56;
    public static final int[] START_FIELDS = {1, 14, 27, 40};

    /** What applyMove did; the values are the sound numbers of SoundUtil. */
    public static final int MOVE_REJECTED = 0;
    public static final int MOVE_STEP = 2;
    public static final int MOVE_CAPTURE = 3;
    public static final int MOVE_HOME_STRETCH = 4;
    public static final int MOVE_FINISH = 5;

    private final ArrayList<Player> players;
    private int current;
    private int dice;
    private boolean awaitingMove;
    private long lastStamp;

    /**
     * players in turn order; player i sits on the side given by digit i of gameMode
     * (e.g. StartGameBO.GameModeBGYR "0123").
     */
    public BoardModel(ArrayList<Player> players, String gameMode) {
        this.players = players;
        for (int i = 0; i < players.size(); i++) {
            players.get(i).seat = gameMode.charAt(i) - '0';
        }
    }

    public ArrayList<Player> getPlayers() {
        return players;
    }

    public Player getPlayer(int id) {
        for (Player p : players) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    public Player getCurrentPlayer() {
        return players.isEmpty() ? null : players.get(current);
    }

    public int getDice() {
        return dice;
    }

    public boolean isAwaitingRoll() {
        return !isGameOver() && !awaitingMove;
    }

    public boolean isAwaitingMove() {
        return !isGameOver() && awaitingMove;
    }

    /** Timestamp of the last roll or token move applied (0 before the first). */
    public long getLastStamp() {
        return lastStamp;
    }

    public boolean isGameOver() {
        int playing = 0;
        for (Player p : players) {
            if (p.place == PLAYING) {
                playing++;
            }
        }
        return playing <= 1;
    }

    public int rollDice() {
        return new Dicer().rollDice(this);
    }

    public boolean canMove(Player p, int token, int dice) {
        int s = p.steps[token];
        if (s < 0) {
            return dice == 6;
        }
        return s < FINISHED && s + dice <= FINISHED;
    }

    /** The first of p's tokens that can move with dice, or -1. */
    public int firstMovableToken(Player p, int dice) {
        for (int t = 0; t < TOKENS; t++) {
            if (canMove(p, t, dice)) {
                return t;
            }
        }
        return -1;
    }

    /**
     * The field a token stands on: 0 in the yard, 1-52 on the track, 53-76 on its home fields,
     * 200-215 (GameOverFieldPosition) once finished.
     */
    public static int fieldOf(Player p, int token) {
        return fieldFor(p.seat, p.steps[token], token);
    }

    static int fieldFor(int seat, int steps, int token) {
        if (steps < 0) {
            return 0;
        }
        if (steps >= FINISHED) {
            return 200 + TOKENS * seat + token;
        }
        if (steps < TRACK_FIELDS - 1) {
            return (START_FIELDS[seat] - 1 + steps) % TRACK_FIELDS + 1;
        }
        return 53 + 6 * seat + (steps - (TRACK_FIELDS - 1));
    }

    /**
     * A roll by userId. Ignored unless that player is to roll; a roll made for a player by the
     * computer must carry the timestamp right after the last applied one (a second device making
     * the same missed move is then ignored). With no movable token the turn passes.
     */
    public boolean applyRoll(int userId, int value, long stamp, boolean computer) {
        Player p = getCurrentPlayer();
        if (!isAwaitingRoll() || p.id != userId || value < 1 || value > 6
                || (computer && stamp != lastStamp + 1)) {
            return false;
        }
        lastStamp = stamp;
        dice = value;
        if (firstMovableToken(p, value) < 0) {
            nextTurn();
        } else {
            awaitingMove = true;
        }
        return true;
    }

    /** A token move by userId with the rolled value; returns a MOVE_ value. */
    public int applyMove(int userId, int token, int value, long stamp, boolean computer) {
        Player p = getCurrentPlayer();
        if (!isAwaitingMove() || p.id != userId || value != dice || token < 0 || token >= TOKENS
                || !canMove(p, token, value) || (computer && stamp != lastStamp + 1)) {
            return MOVE_REJECTED;
        }
        lastStamp = stamp;
        int result = MOVE_STEP;
        int from = p.steps[token];
        int to = from < 0 ? 0 : from + value;
        p.steps[token] = to;
        boolean captured = false;
        if (to == FINISHED) {
            result = MOVE_FINISH;
        } else if (to >= TRACK_FIELDS - 1) {
            if (from < TRACK_FIELDS - 1) {
                result = MOVE_HOME_STRETCH;
            }
        } else {
            captured = capture(p, fieldOf(p, token));
            if (captured) {
                result = MOVE_CAPTURE;
            }
        }
        boolean again = value == 6 || captured || to == FINISHED;
        if (allFinished(p)) {
            p.place = nextPlace();
            again = false;
        }
        if (again) {
            dice = 0;
            awaitingMove = false;
        } else {
            nextTurn();
        }
        return result;
    }

    /** userId leaves: its tokens go off the board, it takes no more turns. */
    public boolean applyLeave(int userId) {
        Player p = getPlayer(userId);
        if (p == null || p.place != PLAYING) {
            return false;
        }
        p.place = LEFT;
        for (int t = 0; t < TOKENS; t++) {
            p.steps[t] = -1;
        }
        if (players.get(current) == p) {
            nextTurn();
        }
        return true;
    }

    private boolean capture(Player mover, int field) {
        for (int start : START_FIELDS) {
            if (start == field) {
                return false;
            }
        }
        boolean captured = false;
        for (Player o : players) {
            if (o == mover) {
                continue;
            }
            for (int t = 0; t < TOKENS; t++) {
                if (o.steps[t] >= 0 && o.steps[t] < TRACK_FIELDS - 1 && fieldOf(o, t) == field) {
                    o.steps[t] = -1;
                    captured = true;
                }
            }
        }
        return captured;
    }

    private boolean allFinished(Player p) {
        for (int s : p.steps) {
            if (s != FINISHED) {
                return false;
            }
        }
        return true;
    }

    private int nextPlace() {
        int place = 1;
        for (Player o : players) {
            if (o.place >= 1 && o.place <= TOKENS) {
                place++;
            }
        }
        return place;
    }

    private void nextTurn() {
        dice = 0;
        awaitingMove = false;
        if (isGameOver()) {
            return;
        }
        do {
            current = (current + 1) % players.size();
        } while (players.get(current).place != PLAYING);
    }
}
