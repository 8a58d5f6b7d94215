/*
 * Guards requests under /auth/ except /auth/noauth/: the Bearer token's subject names the user,
 * and the request goes on only when the signature verifies, the user exists and is not deleted,
 * and the token equals the JWT stored for that user. On success the user is marked as system admin
 * or not and bound through Account for the rest of the request; any other outcome answers 401 and
 * stops the chain.
 */
package com.samsung.authentication;

import com.samsung.common.util.JwtUtil;
import com.samsung.role.RoleService;
import com.samsung.user.dao.UserDao;
import com.samsung.user.entity.User;

import io.jsonwebtoken.JwtException;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;
import org.springframework.web.util.UrlPathHelper;

/**
 * Lets a request under /auth, outside /auth/noauth, through only with the Bearer token its user
 * holds now, and binds that user to the request.
 */
@Component
public class JwtAuthenticationFilter extends OncePerRequestFilter {

    private static final String BEARER = "Bearer ";

    private final JwtUtil jwtUtil;
    private final UserDao userDao;
    private final RoleService roleService;

    public JwtAuthenticationFilter(JwtUtil jwtUtil, UserDao userDao, RoleService roleService) {
        this.jwtUtil = jwtUtil;
        this.userDao = userDao;
        this.roleService = roleService;
    }

    @Override
    protected boolean shouldNotFilter(HttpServletRequest request) {
        String path = UrlPathHelper.defaultInstance.getPathWithinApplication(request);
        // For example "/auth/users" is filtered, while "/auth/noauth/login", "/api/x" and a bare
        // "/auth" without the trailing slash are skipped.
        return !path.startsWith("/auth/") || path.startsWith("/auth/noauth/");
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
        throws ServletException, IOException {
        User user = null;
        String header = request.getHeader("Authorization");
        // StringUtils.startsWith is null-safe, so a missing header leaves user null and ends in
        // 401.
        if (StringUtils.startsWith(header, BEARER)) {
            String token = header.substring(BEARER.length());
            try {
                user = userDao.getUserById(jwtUtil.getAllClaimsFromToken(token).getSubject());
            } catch (JwtException | IllegalArgumentException e) {
                user = null;
            }
            // A token that verifies but differs from the stored one, or belongs to a deleted user,
            // is refused.
            if (user != null && (!token.equals(user.getJwt()) || user.isDeleted())) {
                user = null;
            }
        }
        if (user == null) {
            response.sendError(HttpServletResponse.SC_UNAUTHORIZED, "A valid token is required.");
            // Returning without calling the chain keeps the controller and later filters from
            // running.
            return;
        }
        // Looked up on every request, so a role change takes effect on the user's next call.
        user.setSystemAdminUser(roleService.isSystemAdmin(user.getUserId()));
        Account.bind(user);
        filterChain.doFilter(request, response);
    }
}
