package com.quamevex.ludojackpot.logic;

import java.io.Serializable;

/**
 * A player at the board: who it is, its colour and name, and (kept by BoardModel) its seat on
 * the board, its place and how far each of its four tokens has come.
 */
public class Player implements Serializable {
    public int id;
    public int color;
    public String name;
    public boolean isComputer;
    public int level;

    /** Board side 0-3: start field 1 + 13 * seat, home fields 53 + 6 * seat to 58 + 6 * seat. */
    public int seat;
    /** BoardModel.PLAYING, BoardModel.LEFT, or the finishing place 1-4. */
    public int place = BoardModel.PLAYING;
    /** Steps of each token from its start field: -1 in the yard, BoardModel.FINISHED at the end. */
    public int[] steps = {-1, -1, -1, -1};

    public Player(int id, int color, String name, boolean isComputer, int level) {
        this.id = id;
        this.color = color;
        this.name = name;
        this.isComputer = isComputer;
        this.level = level;
    }
}
