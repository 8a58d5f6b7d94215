/*
 * Inherits AuthenticationException's 401 response status; carries only a message.
 */
package com.samsung.core.exception;

public class InvalidPasswordNotMatchException extends AuthenticationException {

    public InvalidPasswordNotMatchException(String message) {
        super(message);
    }
}
