/*
 * Keeps the signed-in user as a request-scoped attribute of Spring's current request, so code
 * running later in the same request can read it back without passing it along.
 */
package com.samsung.authentication;

import com.samsung.user.entity.User;

import java.io.Serializable;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

/**
 * The signed-in account. The token filter binds the request's user; outside a signed-in request
 * both lookups return null.
 */
public abstract class Account implements Serializable {

    /**
     * Prefixed with the class name so the key can't collide with other request attributes.
     */
    private static final String CURRENT_USER = Account.class.getName() + ".currentUser";

    public abstract String getUserId();

    public static void bind(User user) {
        // currentRequestAttributes throws IllegalStateException when no request is bound to the
        // thread, unlike the null-tolerant lookup in currentUser.
        RequestContextHolder.currentRequestAttributes().setAttribute(CURRENT_USER, user, RequestAttributes.SCOPE_REQUEST);
    }

    public static User currentUser() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        return attributes == null ? null : (User) attributes.getAttribute(CURRENT_USER, RequestAttributes.SCOPE_REQUEST);
    }

    /**
     * Gives the same result as currentUser.
     */
    public static User currentAccount() {
        return currentUser();
    }
}
