/*
 * Maps user and per-user menu operations onto MyBatis mapped statements through one injected
 * SqlSession, passing a parameter map, a User or a UserMenu as the statement parameter. The list
 * and single-user lookups share the "selectUser" statement and differ only in which key they put
 * in the map. Single-key maps come from Map.of, which rejects null values, so those lookups throw
 * NullPointerException for a null id.
 */
package com.samsung.user.dao;

import com.samsung.core.entity.PagingResult;
import com.samsung.user.entity.User;
import com.samsung.user.entity.UserMenu;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.SqlSession;
import org.springframework.stereotype.Repository;

@Repository("userDao")
public class UserDao {

    /**
     * Shared by getUserList, getUserById and getUserByKnoxIdNotLike, so a change to that statement
     * affects all three.
     */
    private static final String SELECT_USER = "selectUser";

    private final SqlSession sqlSession;

    public UserDao(final SqlSession sqlSession) {
        this.sqlSession = sqlSession;
    }

    public List<User> getUserList(final Map<String, Object> condition) {
        return sqlSession.selectList(SELECT_USER, condition);
    }

    public PagingResult<User> getPagingList(final Map<String, Object> condition) {
        List<User> list = sqlSession.selectList("selectListUser", condition);
        // The count result is unboxed into an int here.
        int cnt = sqlSession.selectOne("countUser", condition);
        // The condition must hold Integer values under pageIndex, pageSize and pageUnit; a missing
        // key fails on unboxing and a non-Integer value fails the cast.
        return new PagingResult<>((int) condition.get("pageIndex"), cnt, (int) condition.get("pageSize"), (int) condition.get("pageUnit"), list);
    }

    public User getUserById(final String userId) {
        // selectOne returns null when no row matches and fails in MyBatis when more than one row
        // does.
        return sqlSession.selectOne(SELECT_USER, Map.of("userId", userId));
    }

    public User getUserByKnoxIdNotLike(String knoxId) {
        return sqlSession.selectOne(SELECT_USER, Map.of("knoxIdNotLike", knoxId));
    }

    public void update(final User account) {
        sqlSession.update("updateUser", account);
    }

    public void insert(final User account) {
        sqlSession.insert("insertUser", account);
    }

    public List<UserMenu> getUserMenuList(final String userId) {
        return sqlSession.selectList("selectUserMenuList", Map.of("userId", userId));
    }

    public void insertUserMenu(final UserMenu userMenu) {
        sqlSession.insert("insertUserMenu", userMenu);
    }

    /**
     * The count result is unboxed into an int on return.
     */
    public int getUserMenuCntByAuthId(final UserMenu userMenu) {
        return sqlSession.selectOne("selectUserMenuCntByAuthId", userMenu);
    }

    public void updateUserMenu(final UserMenu userMenu) {
        sqlSession.update("updateUserMenu", userMenu);
    }

    public void deleteUserMenu(final UserMenu userMenu) {
        sqlSession.delete("deleteUserMenu", userMenu);
    }

    public void updateJwt(Map<String, Object> condition) {
        sqlSession.update("updateUserJwt", condition);
    }

    public void updateUserPrivacyPolicy(User user) {
        sqlSession.update("updateUserPrivacyPolicy", user);
    }

    public void updateUserLoginErrorCount(User account) {
        sqlSession.update("updateUserLoginErrorCount", account);
    }
}
