/*
 * Serializable events response that carries a SchemeId besides status and error; all three strings
 * start empty, and data starts null.
 */
package com.zalnerex.namgramamnamdesam.Model;

import java.io.Serializable;

public class GetEventsResponseModel implements Serializable {
    public String status,errormessage;
    public EventModel[] data;
    public String SchemeId;
    public GetEventsResponseModel(){
        status="";
        SchemeId="";
        errormessage="";
    }
}
