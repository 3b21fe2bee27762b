/*
 * Orders response: status and error text start empty, and data stays null until it is assigned.
 */
package com.zalnerex.namgramamnamdesam.Model;

public class GetOrdersResponseModel {
    public String status, errormessage;
    public OrderModel[] data;

    public GetOrdersResponseModel() {
        status = "";
        errormessage = "";
    }

}
