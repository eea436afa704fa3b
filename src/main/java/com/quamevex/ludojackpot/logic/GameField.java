package com.quamevex.ludojackpot.logic;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One field of the board: its number, its cell (x, y) on the 15 x 15 grid, its position in
 * pixels (px, py; 0 until the board view knows its size) and the colour it is painted with
 * (a player's colour on that player's fields, the plain colour on the rest of the track).
 */
public class GameField implements Parcelable, Serializable {
    public int id;
    public int x;
    public int y;
    public int px;
    public int py;
    public int color;

    public GameField(int id, int x, int y, int px, int py, int color) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.px = px;
        this.py = py;
        this.color = color;
    }

    protected GameField(Parcel in) {
        id = in.readInt();
        x = in.readInt();
        y = in.readInt();
        px = in.readInt();
        py = in.readInt();
        color = in.readInt();
    }

    public static final Creator<GameField> CREATOR = new Creator<GameField>() {
        @Override
        public GameField createFromParcel(Parcel in) {
            return new GameField(in);
        }

        @Override
        public GameField[] newArray(int size) {
            return new GameField[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(x);
        dest.writeInt(y);
        dest.writeInt(px);
        dest.writeInt(py);
        dest.writeInt(color);
    }
}
