/*
 * Inherits AuthenticationException's 401 response status; carries only a message.
 */
package com.samsung.core.exception;

public class KnoxLoginException extends AuthenticationException {

    public KnoxLoginException(String message) {
        super(message);
    }
}
