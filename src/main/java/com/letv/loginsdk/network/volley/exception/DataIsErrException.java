/*
 * Checked exception that carries a fixed message, set by its only constructor, which takes no
 * arguments.
 */
package com.letv.loginsdk.network.volley.exception;

public class DataIsErrException extends Exception {
    private static final long serialVersionUID = 1L;
    private static final String ERROR_MSG = "  DataIsErrException";

    public DataIsErrException() {
        super(ERROR_MSG);
    }
}
