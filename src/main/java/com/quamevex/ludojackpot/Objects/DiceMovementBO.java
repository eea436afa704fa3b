/*
 * Plain holder for one dice roll: the user's ID, the rolled value and a game state, all kept as
 * strings.
 */
package com.quamevex.ludojackpot.Objects;

public class DiceMovementBO {
    public String userId;

    public String diceValue;
    public String GameState;

}
