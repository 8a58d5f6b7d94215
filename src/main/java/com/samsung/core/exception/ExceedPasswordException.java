/*
 * Inherits AuthenticationException's 401 response status; carries only a message.
 */
package com.samsung.core.exception;

public class ExceedPasswordException extends AuthenticationException {

    public ExceedPasswordException(String message) {
        super(message);
    }
}
