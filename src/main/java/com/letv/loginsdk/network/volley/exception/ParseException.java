/*
 * Checked exception whose no-argument constructor hands a fixed constant message to Exception and
 * attaches no cause.
 */
package com.letv.loginsdk.network.volley.exception;

/**
 * 解析错误
 */
public class ParseException extends Exception {
    private static final long serialVersionUID = 1L;
    private static final String ERROR_MSG = " parseError";

    public ParseException() {
        super(ERROR_MSG);
    }
}
