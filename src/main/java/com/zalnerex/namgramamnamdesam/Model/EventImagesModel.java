/*
 * Links an image name to an event; strings start empty and Id starts at zero.
 */
package com.zalnerex.namgramamnamdesam.Model;

public class EventImagesModel {
    public int Id;
    public String EventId,ImageName;
    public EventImagesModel(){
        Id=0;
        EventId="";
        ImageName="";

    }
}
