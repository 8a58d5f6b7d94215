/*
 * An AuthenticationException whose own @ResponseStatus overrides the inherited 401, so Spring MVC
 * answers it with 400.
 */
package com.samsung.core.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(HttpStatus.BAD_REQUEST)
public class InvalidPasswordContinuousNumberException extends AuthenticationException {

    public InvalidPasswordContinuousNumberException(String message) {
        super(message);
    }
}
