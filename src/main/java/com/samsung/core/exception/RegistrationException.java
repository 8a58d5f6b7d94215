package com.samsung.core.exception;

/**
 * Unknown user at sign-in: the message is the registration token to sign up with.
 */
public class RegistrationException extends AuthenticationException {

    public RegistrationException(String message) {
        super(message);
    }
}
