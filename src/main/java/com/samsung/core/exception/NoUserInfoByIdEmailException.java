/*
 * A plain runtime exception, not an AuthenticationException, answered with 404 Not Found.
 */
package com.samsung.core.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(HttpStatus.NOT_FOUND)
public class NoUserInfoByIdEmailException extends RuntimeException {

    public NoUserInfoByIdEmailException(String message) {
        super(message);
    }
}
