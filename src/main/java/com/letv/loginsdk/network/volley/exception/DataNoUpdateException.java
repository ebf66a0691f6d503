/*
 * Checked exception with one no-argument constructor that passes a fixed constant to Exception as
 * its message.
 */
package com.letv.loginsdk.network.volley.exception;

public class DataNoUpdateException extends Exception {
    private static final long serialVersionUID = 1L;
    private static final String ERROR_MSG = " DataNoUpdateException";

    public DataNoUpdateException() {
        super(ERROR_MSG);
    }
}
