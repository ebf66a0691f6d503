/*
 * Checked exception created only through a no-argument constructor, which supplies the class's
 * constant string as the message.
 */
package com.letv.loginsdk.network.volley.exception;

/**
 * json数据解析异常
 */
public class JsonCanNotParseException extends Exception {
    private static final long serialVersionUID = 1L;
    private static final String ERROR_MSG = "  JsonCanNotParseException";

    public JsonCanNotParseException() {
        super(ERROR_MSG);
    }
}
