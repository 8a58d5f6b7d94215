/*
 * Inherits AuthenticationException's 401 response status; carries only a message.
 */
package com.samsung.core.exception;

public class WaitingUserException extends AuthenticationException {

    public WaitingUserException(String message) {
        super(message);
    }
}
