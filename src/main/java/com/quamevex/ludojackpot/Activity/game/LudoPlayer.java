package com.quamevex.ludojackpot.Activity.game;

import com.quamevex.ludojackpot.logic.BoardModel;

/**
 * A participant as the game screen shows it. playerPlace: 10 playing, 100 left, 1-4 the place
 * it finished in.
 */
public class LudoPlayer {
    public String UserId;
    public String playerName;
    public String playerColor;
    public int playerPlace = BoardModel.PLAYING;

    public LudoPlayer(String UserId, String playerName, String playerColor) {
        this.UserId = UserId;
        this.playerName = playerName;
        this.playerColor = playerColor;
    }
}
