/*
 * Event image response: status and error text start empty, and the data array stays null until
 * assigned.
 */
package com.zalnerex.namgramamnamdesam.Model;

public class GetEventImagesResponseModel {
    public String status,errormessage;
    public EventImagesModel[] data;
    public GetEventImagesResponseModel(){
        status="";
        errormessage="";
    }
}
