/*
 * An AuthenticationException whose own @ResponseStatus overrides the inherited 401, so Spring MVC
 * answers with 400.
 */
package com.samsung.core.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(HttpStatus.BAD_REQUEST)
public class InvalidPhoneNumberException extends AuthenticationException {

    public InvalidPhoneNumberException(String message) {
        super(message);
    }
}
