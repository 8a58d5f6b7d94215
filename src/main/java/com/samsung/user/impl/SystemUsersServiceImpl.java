/*
 * Keeps a static registry of three built-in accounts (batch, system and SSO) keyed by user ID, and
 * syncs it with the user table at startup. Spring calls afterPropertiesSet once the bean's
 * properties are set. It seeds default entries, inserts any account missing from the database and
 * replaces the rest with the stored rows. findSystemUser then answers lookups from this map.
 */
package com.samsung.user.impl;

import com.samsung.user.SystemUsersService;
import com.samsung.user.entity.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.SqlSession;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class SystemUsersServiceImpl implements SystemUsersService, InitializingBean {
    private static final Logger log = LogManager.getLogger(SystemUsersServiceImpl.class);

    /**
     * Static, so every instance shares it; it is filled in afterPropertiesSet, and findSystemUser
     * returns null for any other ID.
     */
    private static final Map<String, User> SYSTEM_USERS = new HashMap<>();
    private static final String BATCH_USER = "BATCH_USER";
    private static final String SYSTEM_USER = "SYSTEM_USER";
    private static final String SSO_USER = "SSO_USER";
    private final SqlSession sqlSession;

    public SystemUsersServiceImpl(@Qualifier("defaultSqlSession") SqlSession sqlSession) {
        this.sqlSession = sqlSession;
    }

    @Override
    public void afterPropertiesSet() {
        SYSTEM_USERS.put(BATCH_USER, new User(BATCH_USER, BATCH_USER, BATCH_USER, BATCH_USER, true));
        SYSTEM_USERS.put(SYSTEM_USER, new User(SYSTEM_USER, SYSTEM_USER, SYSTEM_USER, SYSTEM_USER, true));
        SYSTEM_USERS.put(SSO_USER, new User(SSO_USER, SSO_USER, SSO_USER, SSO_USER, true));

        // Putting an existing key again only replaces its value, so the stream over the key set is
        // not disturbed. A failed query or insert for one user is logged and leaves that user's
        // default entry in place.
        SYSTEM_USERS.keySet().stream().map(SYSTEM_USERS::get).forEach(user -> {
            try {
                List<User> users = sqlSession.selectList("selectUser", Map.of("userId", user.getUserId()));
                if (users == null || users.isEmpty()) {
                    sqlSession.insert("insertUser", user);
                } else {
                    User loadUser = users.get(0);
                    SYSTEM_USERS.put(user.getUserId(), loadUser);
                }
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        });
    }

    @Override
    public void init() {}

    @Override
    public User findSystemUser(String id) {
        return SYSTEM_USERS.get(id);
    }
}
