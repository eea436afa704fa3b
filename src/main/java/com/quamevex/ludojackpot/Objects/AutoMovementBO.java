/*
 * Plain holder pairing an on/off flag with the ID of the user being waited on; callers read and
 * write the public fields directly.
 */
package com.quamevex.ludojackpot.Objects;

public class AutoMovementBO {
    public boolean isOn;

    public String waitingUserID;

}
