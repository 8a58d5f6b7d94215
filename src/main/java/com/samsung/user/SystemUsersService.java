package com.samsung.user;

import com.samsung.user.entity.User;

/**
 * 시스템 사용자 서비스
 *
 */
public interface SystemUsersService {

    /**
     * 시스템사용자 초기화
     */
    void init();

    /**
     * The lookup key is the login ID, not the user ID.
     */
    User findSystemUser(final String loginId);
}
