/*
 * Review record; Stars is held as text, and all five strings start empty.
 */
package com.zalnerex.namgramamnamdesam.Model;

public class ReviewModel {
    public String Name, ProfileImage, Comment, Stars, LastUpdatedOn;

    public ReviewModel() {
        Comment = "";
        Stars = "";
        Name = "";
        ProfileImage = "";
        LastUpdatedOn = "";
    }
}
