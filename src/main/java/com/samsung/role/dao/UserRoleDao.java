/*
 * Accesses user-to-role assignments through named MyBatis statements. It covers a paged list of a
 * role's users, existence and system-admin counts, per-item inserts and updates, and deletes by
 * user and role, by user alone or by a date string. Each method issues its statements directly on
 * the injected session with no further logic.
 */
package com.samsung.role.dao;

import com.samsung.core.entity.PagingResult;
import com.samsung.role.dto.RoleSearchDto;
import com.samsung.role.entity.UserRole;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.SqlSession;
import org.springframework.stereotype.Repository;

@Repository
public class UserRoleDao {

    private final SqlSession sqlSession;

    public UserRoleDao(SqlSession sqlSession) {
        this.sqlSession = sqlSession;
    }

    public PagingResult<UserRole> getRoleUserPagingList(RoleSearchDto roleSearchDto) {
        // A HashMap is used instead of Map.of because it accepts null values, so a search with no
        // roleId or orderBy still builds. pageUnit is left out of the query map and only goes into
        // the result.
        Map<String, Object> condition = new HashMap<>();
        condition.put("roleId", roleSearchDto.getRoleId());
        condition.put("pageIndex", roleSearchDto.getPageIndex());
        condition.put("pageSize", roleSearchDto.getPageSize());
        condition.put("orderBy", roleSearchDto.getOrderBy());

        List<UserRole> users = sqlSession.selectList("selectRoleUserPagingList", condition);
        int totalCnt = sqlSession.selectOne("countRoleUser", condition);
        return new PagingResult<>(
            roleSearchDto.getPageIndex(),
            totalCnt,
            roleSearchDto.getPageSize(),
            roleSearchDto.getPageUnit(),
            users
        );
    }

    /**
     * Returns how many assignments match the pair; checkRoleUserExistence in the service treats
     * any non-zero count as existing.
     */
    public int selectRoleUser(String roleId, String userId) {
        return sqlSession.selectOne("selectRoleUser", Map.of("roleId", roleId, "userId", userId));
    }

    public void insertUserRoleList(List<UserRole> userRoleList) {
        // One statement runs per element, in list order; an empty list issues none.
        for (UserRole userRole : userRoleList) {
            sqlSession.insert("insertUserRole", userRole);
        }
    }

    public void updateUserRoleList(List<UserRole> userRoleList) {
        for (UserRole userRole : userRoleList) {
            sqlSession.insert("updateUserRole", userRole);
        }
    }

    public void deleteUserRole(String userId, String roleId) {
        sqlSession.delete("deleteUserRole", Map.of("userId", userId, "roleId", roleId));
    }

    public List<UserRole> getUserRoleList(String userId) {
        return sqlSession.selectList("selectUserRoleList", Map.of("userId", userId));
    }

    public int getSystemAdmin(String userId) {
        // Counts system-admin assignments for the user; isSystemAdmin in the service turns a
        // non-zero count into true.
        return sqlSession.selectOne("countSystemAdminByUser", Map.of("userId", userId));
    }

    public void deleteUserRoleByUserId(String userId) {
        sqlSession.delete("deleteUserRoleByUserId", Map.of("userId", userId));
    }

    public void deleteUserRoleByThruDate(String expiredDate) {
        sqlSession.delete("deleteUserRoleByThruDate", Map.of("expiredDate", expiredDate));
    }

    public List<String> getExpiredUserIdListFromUserRole(String alarmDate) {
        return sqlSession.selectList("selectUserIdFromUserRoleByThruDate", Map.of("alarmDate", alarmDate));
    }
}
