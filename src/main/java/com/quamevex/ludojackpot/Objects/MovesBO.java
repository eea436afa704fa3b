/*
 * Holds one move of a game as public string fields and orders moves by the time each object was
 * created. The timestamp is set when the object is constructed, so sorting a list of moves with
 * this ordering puts them in the order they were made. Every other field is a string, including
 * numeric ones such as indexes and the dice number.
 */
package com.quamevex.ludojackpot.Objects;

public class MovesBO implements Comparable<MovesBO> {

    public String userId;
    public String coinId;
    public String fromIndex;
    public String oldOpponentIndex;
    public String newOpponentIndex;
    public String toIndex;
    public String coinStatus;
    public String diceNumber;
    public String CoinPosition;
    public String oppoFigureID;

    public String userGameId;

    /**
     * Milliseconds since the epoch, taken at construction; two moves made in the same millisecond
     * compare as equal.
     */
    public long timestamp = System.currentTimeMillis();

    public String isEmpty;

    public String isDiceRoll, isComputer;
    public String oppoPlayerID;

    // Moves are ordered by creation time
    @Override
    public int compareTo(MovesBO otherMove) {

        // Comparing the values directly avoids casting a long difference to int, which could
        // overflow and flip the sign.
        if (this.timestamp == otherMove.timestamp) {
            return 0;
        } else if (this.timestamp > otherMove.timestamp) {
            return 1;
        } else {
            return -1;
        }
    }
}
