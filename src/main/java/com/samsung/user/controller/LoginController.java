/*
 * Exposes three sign-in routes under /auth/noauth, which the token filter skips, and a logout
 * under /auth, which needs a valid token. Each sign-in route hands its credential check to login
 * as a supplier; login runs the pre-login interceptors, authenticates, signs a new token, passes
 * it to updateUserJwt with the error count and a login date, runs the post-login interceptors and
 * answers the token with the user. The filter later compares each request's token with the user's
 * stored JWT. Logout runs the pre-logout interceptors, the service's logout and the post-logout
 * interceptors, all with the bound user.
 */
package com.samsung.user.controller;

import com.samsung.authentication.Account;
import com.samsung.common.util.JwtUtil;
import com.samsung.user.AuthenticationService;
import com.samsung.user.UserService;
import com.samsung.user.entity.User;
import com.samsung.user.interceptor.LoginInterceptorExecutor;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Sign-in routes: each runs the login interceptors around AuthenticationService and answers the
 * new token with the user.
 */
@RestController
public class LoginController {

    private final AuthenticationService authenticationService;
    private final UserService userService;
    private final JwtUtil jwtUtil;
    private final LoginInterceptorExecutor loginInterceptorExecutor;

    public LoginController(AuthenticationService authenticationService, UserService userService, JwtUtil jwtUtil,
        LoginInterceptorExecutor loginInterceptorExecutor) {
        this.authenticationService = authenticationService;
        this.userService = userService;
        this.jwtUtil = jwtUtil;
        this.loginInterceptorExecutor = loginInterceptorExecutor;
    }

    @Operation(summary = "아이디, 비밀번호 로그인")
    @PostMapping(value = "/auth/noauth/login")
    public Map<String, Object> loginById(HttpServletRequest request, HttpServletResponse response,
        @Parameter(description = "아이디", required = true) @RequestParam String userId,
        @Parameter(description = "비밀번호", required = true) @RequestParam String password) {
        // The lambda defers authentication until after the pre-login interceptors; an exception
        // from it, such as RegistrationException, propagates and skips token creation, storage and
        // the post-login interceptors.
        return login(request, response, () -> authenticationService.loginById(userId, password));
    }

    @Operation(summary = "EP Tray 로그인")
    @PostMapping(value = "/auth/noauth/login/eptray")
    public Map<String, Object> loginByEpTray(HttpServletRequest request, HttpServletResponse response,
        @Parameter(description = "암호화된 사용자 정보", required = true) @RequestParam String userInfo,
        @Parameter(description = "AES 키", required = true) @RequestParam String aesKey) {
        // The encrypted user data and its AES key are passed on unchanged as request parameters.
        return login(request, response, () -> authenticationService.loginByNewEpTray(userInfo, aesKey));
    }

    @Operation(summary = "AD 로그인")
    @PostMapping(value = "/auth/noauth/login/ad")
    public Map<String, Object> loginByAd(HttpServletRequest request, HttpServletResponse response,
        @Parameter(description = "AD 사용자 속성") @RequestBody Map<String, String> adUser) {
        // Unlike the other routes, the AD attributes come as a JSON body read into a string map.
        return login(request, response, () -> authenticationService.loginByAd(adUser));
    }

    @Operation(summary = "로그아웃")
    @PostMapping(value = "/auth/logout")
    public void logout(HttpServletRequest request, HttpServletResponse response) {
        // Read before logout so the post-logout interceptors still receive the user; the filter
        // has already bound it, since this route lies under /auth/.
        User user = Account.currentUser();
        loginInterceptorExecutor.applyPreLogout(request, response, user);
        authenticationService.logout();
        loginInterceptorExecutor.applyPostLogout(request, response, user);
    }

    /**
     * Stores the new token as the user's JWT, with the login error count the sign-in reset.
     */
    private Map<String, Object> login(HttpServletRequest request, HttpServletResponse response, Supplier<User> authentication) {
        // Runs before the authentication supplier is called.
        loginInterceptorExecutor.applyPreLogin(request, response);
        User user = authentication.get();
        String token = jwtUtil.generateToken(user);

        Map<String, Object> userJwt = new HashMap<>();
        userJwt.put("userId", user.getUserId());
        userJwt.put("jwt", token);
        // The count is whatever the authentication step left on the user.
        userJwt.put("loginErrorCount", user.getLoginErrorCount());
        // The server's current time, not shifted by TimeZoneUtil.
        userJwt.put("lastLoginDate", new Date());
        userService.updateUserJwt(userJwt);
        // Reached only when authentication and the token update both completed without throwing.
        loginInterceptorExecutor.applyPostLogin(request, response, user);

        Map<String, Object> result = new HashMap<>();
        result.put("token", token);
        result.put("user", user);
        return result;
    }
}
