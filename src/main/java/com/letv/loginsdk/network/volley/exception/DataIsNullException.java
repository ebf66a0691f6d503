/*
 * Checked exception whose message is a constant string set by its no-argument constructor, with no
 * cause attached.
 */
package com.letv.loginsdk.network.volley.exception;

/**
 * 获取的数据异常
 */
public class DataIsNullException extends Exception {
    private static final long serialVersionUID = 1L;
    private static final String ERROR_MSG = "  DataIsNullException";

    public DataIsNullException() {
        super(ERROR_MSG);
    }
}
