package com.samsung.user;

import com.samsung.user.entity.User;

import java.util.Map;

/**
 * One login method per sign-in route, each yielding a User.
 */
public interface AuthenticationService {

    /**
     * 로그인 처리
     */
    User loginById(String userId, String password);

    /**
     * EP TRAY 로그인 처리
     */
    User loginByNewEpTray(String encodeUserInfo, String encodeAesKey);
    
    /**
     * AD 로그인 처리
     */
    User loginByAd(Map<String, String> user);
    
    /**
     * 로그아웃
     */
    void logout();

}
