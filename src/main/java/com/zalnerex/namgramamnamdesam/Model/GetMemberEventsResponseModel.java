/*
 * Member-events response: status and error text start empty, and the data array stays null until
 * set.
 */
package com.zalnerex.namgramamnamdesam.Model;

public class GetMemberEventsResponseModel {
    public String status,errormessage;
    public EventMemberModel[] data;
    public GetMemberEventsResponseModel(){
        status="";
        errormessage="";
    }
}
