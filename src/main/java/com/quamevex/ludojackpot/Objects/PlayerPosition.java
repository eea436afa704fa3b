/*
 * Records a player ID, a figure ID and a colour as package-private ints. addnewPlayer sets all
 * three and returns the same object, so creation and filling can be chained.
 */
package com.quamevex.ludojackpot.Objects;

public class PlayerPosition {
    int PlayerId;

    public PlayerPosition addnewPlayer(int PlayerId, int FigureId, int color) {
        this.PlayerId = PlayerId;
        this.FigureId = FigureId;
        this.color = color;

        return this;
    }

    int FigureId;
    int color;
}
