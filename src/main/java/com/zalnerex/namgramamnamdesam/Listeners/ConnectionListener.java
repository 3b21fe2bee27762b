/*
 * Callbacks that report a connection's result: a response, no internet, or an error.
 */
package com.zalnerex.namgramamnamdesam.Listeners;

public interface ConnectionListener {

    void onResponse(Object response, String status);

    void onFailedToConnectInternet(Exception e,String status);

    void onError(Exception e, String flag);
}
