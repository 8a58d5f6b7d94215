/*
 * Inherits AuthenticationException's 401 response status; carries only a message.
 */
package com.samsung.core.exception;

public class DeletedUserException extends AuthenticationException {

    public DeletedUserException(String message) {
        super(message);
    }
}
