/*
 * Holds one HMAC key made from the jwt.secret property and uses it both to sign tokens built from
 * a user's profile fields and to verify and read tokens back, so a token verifies only under the
 * same secret.
 */
package com.samsung.common.util;

import com.samsung.user.entity.User;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.SecretKey;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Signs and reads the HS256 tokens of signed-in users and of registration.
 */
@Component
public class JwtUtil {

    private final SecretKey key;

    public JwtUtil(@Value("${jwt.secret}") String secret) {
        // Keys.hmacShaKeyFor throws WeakKeyException when the secret's UTF-8 bytes number fewer
        // than 32 (256 bits), so a short secret stops the application at startup.
        this.key = Keys.hmacShaKeyFor(secret.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The user's fields that registration reads back, with the user id as subject.
     */
    public String generateToken(User user) {
        Map<String, Object> claims = new HashMap<>();
        claims.put("userId", user.getUserId());
        claims.put("knoxId", user.getKnoxId());
        claims.put("userName", user.getUserName());
        claims.put("userNameEn", user.getUserNameEn());
        claims.put("compCode", user.getCompCode());
        claims.put("compName", user.getCompName());
        claims.put("compNameEn", user.getCompNameEn());
        claims.put("grdCode", user.getGrdCode());
        claims.put("grdName", user.getGrdName());
        claims.put("grdNameEn", user.getGrdNameEn());
        claims.put("deptCode", user.getDeptCode());
        claims.put("deptName", user.getDeptName());
        claims.put("deptNameEn", user.getDeptNameEn());
        claims.put("mobile", user.getMobile());
        claims.put("empNo", user.getEmpNo());
        claims.put("email", user.getEmail());
        claims.put("language", user.getLanguage());
        // The claim is named clientIp but carries the user's recent login IP.
        claims.put("clientIp", user.getRecentLoginIp());
        // The subject repeats the userId claim; the token filter reads the subject to load the
        // user.
        return Jwts.builder()
            .claims(claims)
            .subject(user.getUserId())
            .issuedAt(new Date())
            .signWith(key, Jwts.SIG.HS256)
            .compact();
    }

    /**
     * Throws a JwtException when the token is malformed or its signature doesn't match.
     */
    public Claims getAllClaimsFromToken(String token) {
        // Tokens signed with another key, unsigned tokens and malformed text throw JwtException; a
        // null or empty string throws IllegalArgumentException, which the filter also catches.
        return Jwts.parser().verifyWith(key).build().parseSignedClaims(token).getPayload();
    }
}
