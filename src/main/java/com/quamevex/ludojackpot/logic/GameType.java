/*
 * Names the two table sizes: four or six players.
 */
package com.quamevex.ludojackpot.logic;

public enum GameType {
    Four_players,
    Six_players
}
