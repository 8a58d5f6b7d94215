/*
 * Inherits AuthenticationException's 401 response status; carries only a message.
 */
package com.samsung.core.exception;

public class InactiveUserException extends AuthenticationException {

    public InactiveUserException(String message) {
        super(message);
    }
}
