/*
 * Receives a RequestManager result: the response text on success, or the error message.
 */
package com.cyvelix.network;

public interface ResponseCallback {

    public void onSuccess(String response);

    public void onFailure(String message);
}
