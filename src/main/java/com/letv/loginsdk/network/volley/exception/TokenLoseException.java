/*
 * Checked exception with a single no-argument constructor that passes its constant as the message.
 */
package com.letv.loginsdk.network.volley.exception;

public class TokenLoseException extends Exception {
    private static final long serialVersionUID = 1L;
    private static final String ERROR_MSG = "";

    public TokenLoseException() {
        super(ERROR_MSG);
    }
}
