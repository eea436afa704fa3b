/*
 * Builds the board for a game type as one ordered list of GameField objects and carries that list
 * across Android Parcels. The public constructor fills the list from the per-player values. It
 * adds the shared loop of track entries first, numbered from 1 in walking order. It then adds a
 * block of entries for each player, so a list index equals the first GameField argument minus one.
 * The Parcel path writes a presence byte and then the list, and the private constructor reads them
 * back in the same order.
 */
package com.quamevex.ludojackpot.Map;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamevex.ludojackpot.logic.GameField;
import com.quamevex.ludojackpot.logic.GameType;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implements both Parcelable and Serializable; Parcels use the hand-written format below, while
 * Java serialization covers the list field by default and leaves out the static CREATOR.
 */
public class GameFieldPosition implements Parcelable, Serializable {
    /**
     * Returns the stored list itself, so a caller's changes show up in this object and in anything
     * parcelled from it later; after unparcelling a 0 presence byte the result is null.
     */
    public ArrayList<GameField> getMyGamefield() {
        return myGamefield;
    }

    /**
     * Created empty at declaration so the public constructor can append at once; the Parcel
     * constructor replaces it with a fresh list or with null.
     */
    private ArrayList<GameField> myGamefield = new ArrayList<>();

    /**
     * Android looks this static field up by name to rebuild instances, and arrays of them, when
     * unparcelling.
     */
    public static final Creator<GameFieldPosition> CREATOR = new Creator<GameFieldPosition>() {
        @Override
        public GameFieldPosition createFromParcel(Parcel in) {
            return new GameFieldPosition(in);
        }

        @Override
        public GameFieldPosition[] newArray(int size) {
            return new GameFieldPosition[size];
        }
    };

    /**
     * Reads exactly what writeToParcel writes, in the same order: one presence byte, then the list
     * only when that byte is 1; any other byte value gives a null list.
     */
    private GameFieldPosition(Parcel in) {
        byte tmpMyGamefield = in.readByte();
        if (tmpMyGamefield == 1) {
            myGamefield = new ArrayList<GameField>();
            // GameField's own class loader is passed so the Parcel can resolve that class while
            // rebuilding each element.
            in.readList(myGamefield, GameField.class.getClassLoader());
        } else {
            myGamefield = null;
        }
    }

    /**
     * startValues must hold one value per player plus one for plain track entries: at least five
     * for Four_players and at least seven for Six_players, or get throws
     * IndexOutOfBoundsException. A null startValues throws NullPointerException. Each value goes
     * unchanged into the last GameField argument.
     */
    public GameFieldPosition(ArrayList<Integer> startValues, GameType gameType){
        // Switching on a null gameType throws NullPointerException; a type matched by no case
        // leaves the list empty.
        switch (gameType) {
            case Four_players:
                // the value after the four player values is used for all plain track fields
                int iWert = startValues.get(4);

                // track; each player's first field carries that player's value
                    myGamefield.add(new GameField(1, 1, 6, 0, 0, startValues.get(0)));
                    // The second and third arguments of the track entries step round a ring on a
                    // grid from 0 to 14 each way, one cell at a time, except at four turns where
                    // both change, e.g. entry 5 at (5, 6) to entry 6 at (6, 5).
                    myGamefield.add(new GameField(2, 2, 6, 0, 0, iWert));
                    myGamefield.add(new GameField(3, 3, 6, 0, 0, iWert));
                    myGamefield.add(new GameField(4, 4, 6, 0, 0, iWert));
                    myGamefield.add(new GameField(5, 5, 6, 0, 0, iWert));
                    myGamefield.add(new GameField(6, 6, 5, 0, 0, iWert));
                    myGamefield.add(new GameField(7, 6, 4, 0, 0, iWert));
                    myGamefield.add(new GameField(8, 6, 3, 0, 0, iWert));
                    myGamefield.add(new GameField(9, 6, 2, 0, 0, iWert));
                    myGamefield.add(new GameField(10, 6, 1, 0, 0, iWert));
                    myGamefield.add(new GameField(11, 6, 0, 0, 0, iWert));
                    myGamefield.add(new GameField(12, 7, 0, 0, 0, iWert));
                    myGamefield.add(new GameField(13, 8, 0, 0, 0, iWert));
                    // Player starts are 13 entries apart: entries 1, 14, 27 and 40 take
                    // startValues 0 to 3, splitting the 52 track entries into four equal
                    // stretches.
                    myGamefield.add(new GameField(14, 8, 1, 0, 0, startValues.get(1)));
                    myGamefield.add(new GameField(15, 8, 2, 0, 0, iWert));
                    myGamefield.add(new GameField(16, 8, 3, 0, 0, iWert));
                    myGamefield.add(new GameField(17, 8, 4, 0, 0, iWert));
                    myGamefield.add(new GameField(18, 8, 5, 0, 0, iWert));
                    myGamefield.add(new GameField(19, 9, 6, 0, 0, iWert));
                    myGamefield.add(new GameField(20, 10, 6, 0, 0, iWert));
                    myGamefield.add(new GameField(21, 11, 6, 0, 0, iWert));
                    myGamefield.add(new GameField(22, 12, 6, 0, 0, iWert));
                    myGamefield.add(new GameField(23, 13, 6, 0, 0, iWert));
                    myGamefield.add(new GameField(24, 14, 6, 0, 0, iWert));
                    myGamefield.add(new GameField(25, 14, 7, 0, 0, iWert));
                    myGamefield.add(new GameField(26, 14, 8, 0, 0, iWert));
                    myGamefield.add(new GameField(27, 13, 8, 0, 0, startValues.get(2)));
                    myGamefield.add(new GameField(28, 12, 8, 0, 0, iWert));
                    myGamefield.add(new GameField(29, 11, 8, 0, 0, iWert));
                    myGamefield.add(new GameField(30, 10, 8, 0, 0, iWert));
                    myGamefield.add(new GameField(31, 9, 8, 0, 0, iWert));
                    myGamefield.add(new GameField(32, 8, 9, 0, 0, iWert));
                    myGamefield.add(new GameField(33, 8, 10, 0, 0, iWert));
                    myGamefield.add(new GameField(34, 8, 11, 0, 0, iWert));
                    myGamefield.add(new GameField(35, 8, 12, 0, 0, iWert));
                    myGamefield.add(new GameField(36, 8, 13, 0, 0, iWert));
                    myGamefield.add(new GameField(37, 8, 14, 0, 0, iWert));
                    myGamefield.add(new GameField(38, 7, 14, 0, 0, iWert));
                    myGamefield.add(new GameField(39, 6, 14, 0, 0, iWert));
                    myGamefield.add(new GameField(40, 6, 13, 0, 0, startValues.get(3)));
                    myGamefield.add(new GameField(41, 6, 12, 0, 0, iWert));
                    myGamefield.add(new GameField(42, 6, 11, 0, 0, iWert));
                    myGamefield.add(new GameField(43, 6, 10, 0, 0, iWert));
                    myGamefield.add(new GameField(44, 6, 9, 0, 0, iWert));
                    myGamefield.add(new GameField(45, 5, 8, 0, 0, iWert));
                    myGamefield.add(new GameField(46, 4, 8, 0, 0, iWert));
                    myGamefield.add(new GameField(47, 3, 8, 0, 0, iWert));
                    myGamefield.add(new GameField(48, 2, 8, 0, 0, iWert));
                    myGamefield.add(new GameField(49, 1, 8, 0, 0, iWert));
                    myGamefield.add(new GameField(50, 0, 8, 0, 0, iWert));
                    myGamefield.add(new GameField(51, 0, 7, 0, 0, iWert));
                    // Entry 52 at (0, 6) lies next to entry 1 at (1, 6), closing the ring of 52
                    // track entries.
                    myGamefield.add(new GameField(52, 0, 6, 0, 0, iWert));

                // per-player fields
                    myGamefield.add(new GameField(53, 1, 7, 0,  0, startValues.get(0)));
                    // Player 0's entries 53 to 58 run from (1, 7) to (6, 7); the first lies beside
                    // track entry 51 at (0, 7), two entries before player 0's start at entry 1
                    // (51, 52, 1).
                    myGamefield.add(new GameField(54, 2, 7, 0,  0, startValues.get(0)));
                    myGamefield.add(new GameField(55, 3, 7, 0,  0, startValues.get(0)));
                    myGamefield.add(new GameField(56, 4, 7, 0,  0, startValues.get(0)));
                    myGamefield.add(new GameField(57, 5, 7, 0,  0, startValues.get(0)));
                    myGamefield.add(new GameField(58, 6, 7, 0, 0, startValues.get(0)));

                    // Player 1's block, 59 to 64, runs from (7, 1) to (7, 6), beginning beside
                    // track entry 12 at (7, 0), again two entries before that player's start at
                    // 14.
                    myGamefield.add(new GameField(59, 7, 1, 0,  0, startValues.get(1)));
                    myGamefield.add(new GameField(60, 7, 2, 0,  0, startValues.get(1)));
                    myGamefield.add(new GameField(61, 7, 3, 0,  0, startValues.get(1)));
                    myGamefield.add(new GameField(62, 7, 4, 0,  0, startValues.get(1)));
                    myGamefield.add(new GameField(63, 7, 5, 0,  0, startValues.get(1)));
                    myGamefield.add(new GameField(64, 7, 6, 0,  0, startValues.get(1)));

                    // Player 2's block counts down from (13, 7) to (8, 7), beginning beside track
                    // entry 25 at (14, 7); all four blocks end on cells bordering (7, 7).
                    myGamefield.add(new GameField(65, 13, 7, 0,  0, startValues.get(2)));
                    myGamefield.add(new GameField(66, 12, 7, 0,  0, startValues.get(2)));
                    myGamefield.add(new GameField(67, 11, 7, 0,  0, startValues.get(2)));
                    myGamefield.add(new GameField(68, 10, 7, 0,  0, startValues.get(2)));
                    myGamefield.add(new GameField(69, 9, 7, 0,  0, startValues.get(2)));
                    myGamefield.add(new GameField(70, 8, 7, 0,  0, startValues.get(2)));

                    // Player 3's block runs from (7, 13) down to (7, 8), beginning beside track
                    // entry 38 at (7, 14), two before player 3's start at 40.
                    myGamefield.add(new GameField(71, 7, 13, 0,  0, startValues.get(3)));
                    myGamefield.add(new GameField(72, 7, 12, 0,  0, startValues.get(3)));
                    myGamefield.add(new GameField(73, 7, 11, 0,  0, startValues.get(3)));
                    myGamefield.add(new GameField(74, 7, 10, 0,  0, startValues.get(3)));
                    myGamefield.add(new GameField(75, 7, 9, 0,  0, startValues.get(3)));
                    myGamefield.add(new GameField(76, 7, 8, 0,  0, startValues.get(3)));
                // Four_players ends with 52 track entries and 24 player entries, 76 in all,
                // numbered 1 to 76 without gaps.
                break;
            // iWert, declared in the Four_players case, is still in scope here because both cases
            // share one switch block; it is assigned afresh from index 6. This layout keeps to the
            // range 2 to 12 each way, with four entries per player.
            case Six_players:
                // the value after the six player values is used for all plain track fields
                iWert = startValues.get(6);

                // track; each player's first field carries that player's value
                myGamefield.add(new GameField(1, 4, 2, 0, 0, startValues.get(0)));
                // Track entries here move strictly one cell at a time along a row or column, with
                // no diagonal steps, e.g. (4, 6) to (5, 6) to (6, 6) to (6, 5).
                myGamefield.add(new GameField(2, 4, 3, 0, 0, iWert));
                myGamefield.add(new GameField(3, 4, 4, 0, 0, iWert));
                myGamefield.add(new GameField(4, 4, 5, 0, 0, iWert));
                myGamefield.add(new GameField(5, 4, 6, 0, 0, iWert));
                myGamefield.add(new GameField(6, 5, 6, 0, 0, iWert));
                myGamefield.add(new GameField(7, 6, 6, 0, 0, iWert));
                myGamefield.add(new GameField(8, 6, 5, 0, 0, iWert));
                myGamefield.add(new GameField(9, 6, 4, 0, 0, iWert));
                myGamefield.add(new GameField(10, 6, 3, 0, 0, iWert));
                myGamefield.add(new GameField(11, 6, 2, 0, 0, iWert));
                myGamefield.add(new GameField(12, 7, 2, 0, 0, iWert));
                // Player starts are 12 entries apart here: 1, 13, 25, 37, 49 and 61 take
                // startValues 0 to 5.
                myGamefield.add(new GameField(13, 8, 2, 0, 0, startValues.get(1)));
                myGamefield.add(new GameField(14, 8, 3, 0, 0, iWert));
                myGamefield.add(new GameField(15, 8, 4, 0, 0, iWert));
                myGamefield.add(new GameField(16, 8, 5, 0, 0, iWert));
                myGamefield.add(new GameField(17, 8, 6, 0, 0, iWert));
                myGamefield.add(new GameField(18, 9, 6, 0, 0, iWert));
                myGamefield.add(new GameField(19, 10, 6, 0, 0, iWert));
                myGamefield.add(new GameField(20, 10, 5, 0, 0, iWert));
                myGamefield.add(new GameField(21, 10, 4, 0, 0, iWert));
                myGamefield.add(new GameField(22, 10, 3, 0, 0, iWert));
                myGamefield.add(new GameField(23, 10, 2, 0, 0, iWert));
                myGamefield.add(new GameField(24, 11, 2, 0, 0, iWert));
                myGamefield.add(new GameField(25, 12, 2, 0, 0, startValues.get(2)));
                myGamefield.add(new GameField(26, 12, 3, 0, 0, iWert));
                myGamefield.add(new GameField(27, 12, 4, 0, 0, iWert));
                myGamefield.add(new GameField(28, 12, 5, 0, 0, iWert));
                myGamefield.add(new GameField(29, 12, 6, 0, 0, iWert));
                myGamefield.add(new GameField(30, 12, 7, 0, 0, iWert));
                myGamefield.add(new GameField(31, 12, 8, 0, 0, iWert));
                myGamefield.add(new GameField(32, 12, 9, 0, 0, iWert));
                myGamefield.add(new GameField(33, 12, 10, 0, 0, iWert));
                myGamefield.add(new GameField(34, 12, 11, 0, 0, iWert));
                myGamefield.add(new GameField(35, 12, 12, 0, 0, iWert));
                myGamefield.add(new GameField(36, 11, 12, 0, 0, iWert));
                myGamefield.add(new GameField(37, 10, 12, 0, 0, startValues.get(3)));
                myGamefield.add(new GameField(38, 10, 11, 0, 0, iWert));
                myGamefield.add(new GameField(39, 10, 10, 0, 0, iWert));
                myGamefield.add(new GameField(40, 10, 9, 0, 0, iWert));
                myGamefield.add(new GameField(41, 10, 8, 0, 0, iWert));
                myGamefield.add(new GameField(42, 9, 8, 0, 0, iWert));
                myGamefield.add(new GameField(43, 8, 8, 0, 0, iWert));
                myGamefield.add(new GameField(44, 8, 9, 0, 0, iWert));
                myGamefield.add(new GameField(45, 8, 10, 0, 0, iWert));
                myGamefield.add(new GameField(46, 8, 11, 0, 0, iWert));
                myGamefield.add(new GameField(47, 8, 12, 0, 0, iWert));
                myGamefield.add(new GameField(48, 7, 12, 0, 0, iWert));
                myGamefield.add(new GameField(49, 6, 12, 0, 0, startValues.get(4)));
                myGamefield.add(new GameField(50, 6, 11, 0, 0, iWert));
                myGamefield.add(new GameField(51, 6, 10, 0, 0, iWert));
                myGamefield.add(new GameField(52, 6, 9, 0, 0, iWert));
                myGamefield.add(new GameField(53, 6, 8, 0, 0, iWert));
                myGamefield.add(new GameField(54, 5, 8, 0, 0, iWert));
                myGamefield.add(new GameField(55, 4, 8, 0, 0, iWert));
                myGamefield.add(new GameField(56, 4, 9, 0, 0, iWert));
                myGamefield.add(new GameField(57, 4, 10, 0, 0, iWert));
                myGamefield.add(new GameField(58, 4, 11, 0, 0, iWert));
                myGamefield.add(new GameField(59, 4, 12, 0, 0, iWert));
                myGamefield.add(new GameField(60, 3, 12, 0, 0, iWert));
                myGamefield.add(new GameField(61, 2, 12, 0, 0, startValues.get(5)));
                myGamefield.add(new GameField(62, 2, 11, 0, 0, iWert));
                myGamefield.add(new GameField(63, 2, 10, 0, 0, iWert));
                myGamefield.add(new GameField(64, 2, 9, 0, 0, iWert));
                myGamefield.add(new GameField(65, 2, 8, 0, 0, iWert));
                myGamefield.add(new GameField(66, 2, 7, 0, 0, iWert));
                myGamefield.add(new GameField(67, 2, 6, 0, 0, iWert));
                myGamefield.add(new GameField(68, 2, 5, 0, 0, iWert));
                myGamefield.add(new GameField(69, 2, 4, 0, 0, iWert));
                myGamefield.add(new GameField(70, 2, 3, 0, 0, iWert));
                myGamefield.add(new GameField(71, 2, 2, 0, 0, iWert));
                // Entry 72 at (3, 2) lies next to entry 1 at (4, 2), closing the ring of 72 track
                // entries.
                myGamefield.add(new GameField(72, 3, 2, 0, 0, iWert));

                // per-player fields
                myGamefield.add(new GameField(73, 3, 3, 0, 0, startValues.get(0)));
                // Player 0's block, 73 to 76, runs from (3, 3) to (3, 6), beginning beside track
                // entry 72 at (3, 2), the entry just before player 0's start. Every six-player
                // block sits one entry before its player's start, not two as with four players.
                myGamefield.add(new GameField(74, 3, 4, 0, 0, startValues.get(0)));
                myGamefield.add(new GameField(75, 3, 5, 0, 0, startValues.get(0)));
                myGamefield.add(new GameField(76, 3, 6, 0, 0, startValues.get(0)));

                // Player 1's block begins beside entry 12 at (7, 2), one before start 13; the rest
                // follow suit, e.g. player 3's block at (11, 11) borders entry 36 at (11, 12).
                myGamefield.add(new GameField(77, 7, 3, 0, 0, startValues.get(1)));
                myGamefield.add(new GameField(78, 7, 4, 0, 0, startValues.get(1)));
                myGamefield.add(new GameField(79, 7, 5, 0, 0, startValues.get(1)));
                myGamefield.add(new GameField(80, 7, 6, 0, 0, startValues.get(1)));

                myGamefield.add(new GameField(81, 11, 3, 0, 0, startValues.get(2)));
                myGamefield.add(new GameField(82, 11, 4, 0, 0, startValues.get(2)));
                myGamefield.add(new GameField(83, 11, 5, 0, 0, startValues.get(2)));
                myGamefield.add(new GameField(84, 11, 6, 0, 0, startValues.get(2)));

                myGamefield.add(new GameField(85, 11, 11, 0, 0, startValues.get(3)));
                myGamefield.add(new GameField(86, 11, 10, 0, 0, startValues.get(3)));
                myGamefield.add(new GameField(87, 11, 9, 0, 0, startValues.get(3)));
                myGamefield.add(new GameField(88, 11, 8, 0, 0, startValues.get(3)));

                myGamefield.add(new GameField(89, 7, 11, 0, 0, startValues.get(4)));
                myGamefield.add(new GameField(90, 7, 10, 0, 0, startValues.get(4)));
                myGamefield.add(new GameField(91, 7, 9, 0, 0, startValues.get(4)));
                myGamefield.add(new GameField(92, 7, 8, 0, 0, startValues.get(4)));

                myGamefield.add(new GameField(93, 3, 11, 0, 0, startValues.get(5)));
                myGamefield.add(new GameField(94, 3, 10, 0, 0, startValues.get(5)));
                myGamefield.add(new GameField(95, 3, 9, 0, 0, startValues.get(5)));
                myGamefield.add(new GameField(96, 3, 8, 0, 0, startValues.get(5)));
                // Six_players ends with 72 track entries and 24 player entries, 96 in all,
                // numbered 1 to 96.
                break;
        }
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The presence byte comes first so a null list survives the round trip; the Parcel
        // constructor depends on this exact order.
        if (myGamefield == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            // writeList stores each element through the Parcel's generic value writing, so every
            // element must be a type a Parcel can write.
            dest.writeList(myGamefield);
        }
    }
}
