package com.cydalin.android.truck.manager.quickpay.exception;

/**
 * A pay server response arrived without a body.
 */
public class EmptyResponseException extends Exception {

    public EmptyResponseException() {
        super("Empty response");
    }
}
