package com.quamevex.ludojackpot.BusinessLayer.Objects;

/**
 * One leaderboard row: a title, a description and a drawable resource id.
 */
public class Data {
    public String title;
    public String description;
    public int imageId;

    public Data(String title, String description, int imageId) {
        this.title = title;
        this.description = description;
        this.imageId = imageId;
    }
}
