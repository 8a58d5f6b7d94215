/*
 * Declares four login and logout hooks, each a no-op by default, so an implementation overrides
 * only the phases it needs; all but preLogin also receive the user.
 */
package com.samsung.user.interceptor;

import com.samsung.user.entity.User;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

public interface LoginInterceptor {

    default void preLogin(HttpServletRequest request, HttpServletResponse response) {
    }

    default void postLogin(HttpServletRequest request, HttpServletResponse response, User user) {
    }

    default void preLogout(HttpServletRequest request, HttpServletResponse response, User user) {
    }

    default void postLogout(HttpServletRequest request, HttpServletResponse response, User user) {
    }

}
