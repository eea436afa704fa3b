/*
 * Builds a list of sixteen GameField entries for Four_players, four per player, each carrying that
 * player's value. The list crosses Android Parcels as a presence byte followed by the list.
 */
package com.quamevex.ludojackpot.Map;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamevex.ludojackpot.logic.GameField;
import com.quamevex.ludojackpot.logic.GameType;

import java.io.Serializable;
import java.util.ArrayList;

public class GameOverFieldPosition implements Parcelable, Serializable {
    /**
     * Returns the stored list itself, not a copy; it is null after unparcelling a 0 presence byte.
     */
    public ArrayList<GameField> getMyGamefield() {
        return myGamefield;
    }

    private ArrayList<GameField> myGamefield = new ArrayList<>();

    public static final Creator<GameOverFieldPosition> CREATOR = new Creator<GameOverFieldPosition>() {
        @Override
        public GameOverFieldPosition createFromParcel(Parcel in) {
            return new GameOverFieldPosition(in);
        }

        @Override
        public GameOverFieldPosition[] newArray(int size) {
            return new GameOverFieldPosition[size];
        }
    };

    /**
     * Must read in the order writeToParcel writes: the presence byte, then the list only if that
     * byte is 1.
     */
    private GameOverFieldPosition(Parcel in) {
        byte tmpMyGamefield = in.readByte();
        if (tmpMyGamefield == 1) {
            myGamefield = new ArrayList<GameField>();
            in.readList(myGamefield, GameField.class.getClassLoader());
        } else {
            myGamefield = null;
        }
    }

    /**
     * Needs at least four startValues for Four_players, since index 3 is read; no extra track
     * value is used here.
     */
    public GameOverFieldPosition(ArrayList<Integer> startValues, GameType gameType) {
        // Only Four_players is handled; any other type, Six_players included, leaves the list
        // empty, and a null gameType throws NullPointerException.
        switch (gameType) {
            case Four_players:
                // four fields per player, each carrying that player's value
                myGamefield.add( new GameField( 200, 1, 0, 0, 0, startValues.get(0) ) );
                // Entries are numbered 200 to 215, apart from the 1 to 96 used by
                // GameFieldPosition. Players 0 and 1 have third argument 0 with second arguments 1
                // to 4 and 9 to 12. Players 2 and 3 have third argument 13, counting 12 down to 9
                // and 4 down to 1.
                myGamefield.add( new GameField( 201, 2, 0, 0, 0, startValues.get(0) ) );
                myGamefield.add( new GameField( 202, 3, 0, 0, 0, startValues.get(0) ) );
                myGamefield.add( new GameField( 203, 4, 0, 0, 0, startValues.get(0) ) );

                myGamefield.add( new GameField( 204, 9,  0, 0, 0, startValues.get(1) ) );
                myGamefield.add( new GameField( 205, 10, 0, 0, 0, startValues.get(1) ) );
                myGamefield.add( new GameField( 206, 11, 0, 0, 0, startValues.get(1) ) );
                myGamefield.add( new GameField( 207, 12, 0, 0, 0, startValues.get(1) ) );

                myGamefield.add( new GameField( 208, 12, 13, 0, 0, startValues.get(2) ) );
                myGamefield.add( new GameField( 209, 11, 13, 0, 0, startValues.get(2) ) );
                myGamefield.add( new GameField( 210, 10, 13, 0, 0, startValues.get(2) ) );
                myGamefield.add( new GameField( 211, 9,  13, 0, 0, startValues.get(2) ) );

                myGamefield.add( new GameField( 212, 4, 13, 0, 0, startValues.get(3) ) );
                myGamefield.add( new GameField( 213, 3, 13, 0, 0, startValues.get(3) ) );
                myGamefield.add( new GameField( 214, 2, 13, 0, 0, startValues.get(3) ) );
                myGamefield.add( new GameField( 215, 1, 13, 0, 0, startValues.get(3) ) );
                break;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a single 0 byte with no list after it.
        if (myGamefield == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(myGamefield);
        }
    }
}
