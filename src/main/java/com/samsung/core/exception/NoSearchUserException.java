/*
 * Inherits AuthenticationException's 401 response status; carries only a message.
 */
package com.samsung.core.exception;

public class NoSearchUserException extends AuthenticationException {

    public NoSearchUserException(String message) {
        super(message);
    }
}
