/*
 * Plain holder for one chat message: the sender's ID, name and photo, the time it was sent, and
 * the text, all kept as strings.
 */
package com.quamevex.ludojackpot.Objects;

public class ChatMessageBO {
    public String senderID, timestamp;
    public String senderName, profilePhoto, message;

}
