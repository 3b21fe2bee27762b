/*
 * Serializable wallet response; status and error start empty, and the data array starts null until
 * it is assigned.
 */
package com.zalnerex.namgramamnamdesam.Model;

import java.io.Serializable;

public class GetWalletResponseModel implements Serializable {
    public String status, errormessage;
    public WalletModel[] data;

    public GetWalletResponseModel() {
        status = "";
        errormessage = "";
    }

}
