/*
 * Handles the rows that attach roles or users to a workgroup, with each method forwarding to one
 * named MyBatis statement. Rows are keyed by a workgroup id and a userRoleId, which holds either a
 * role id or a user id. Besides per-workgroup reads and deletes, there are bulk deletes by
 * userRoleId or by expiry date, and a lookup of user ids by an alarm date.
 */
package com.samsung.workgroup.dao;

import com.samsung.workgroup.dto.WorkgroupSearchDto;
import com.samsung.workgroup.entity.WorkgroupRole;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.SqlSession;
import org.springframework.stereotype.Repository;

@Repository
public class WorkgroupRoleDao {
    private final SqlSession sqlSession;

    public WorkgroupRoleDao(SqlSession sqlSession) {
        this.sqlSession = sqlSession;
    }

    public List<WorkgroupRole> getRoleWorkgroupList(WorkgroupSearchDto workgroupSearchDto) {
        // The search DTO itself is the parameter object, so the statement reads its properties
        // directly rather than from a copied map.
        return sqlSession.selectList("selectRoleWorkgroupList", workgroupSearchDto);
    }

    public void insertWorkgroupRole(WorkgroupRole workgroupRole) {
        sqlSession.insert("insertWorkgroupRole", workgroupRole);
    }

    public void updateWorkgroupRole(WorkgroupRole workgroupRole) {
        sqlSession.insert("updateWorkgroupRole", workgroupRole);
    }

    public void deleteWorkgroupRole(String workgroupId, String userRoleId) {
        sqlSession.delete("deleteWorkgroupRole", Map.of("workgroupId", workgroupId, "userRoleId", userRoleId));
    }

    public List<WorkgroupRole> getWorkgroupRoleList(String workgroupId) {
        return sqlSession.selectList("selectWorkgroupRoleList", Map.of("workgroupId", workgroupId));
    }

    public List<WorkgroupRole> getWorkgroupUserList(String workgroupId) {
        return sqlSession.selectList("selectWorkgroupUserList", Map.of("workgroupId", workgroupId));
    }

    public void deleteWorkgroupRoleByUserRoleId(String userRoleId) {
        // Only userRoleId is sent, with no workgroup id, so the statement is not narrowed to one
        // workgroup.
        sqlSession.delete("deleteWorkgroupRoleByUserRoleId", Map.of("userRoleId", userRoleId));
    }

    public void deleteWorkgroupRoleByThruDate(String expiredDate) {
        sqlSession.delete("deleteWorkgroupRoleByThruDate",  Map.of("expiredDate", expiredDate));
    }

    public List<String> getExpiredUserIdListFromWorkgroupRole(String alarmDate) {
        return sqlSession.selectList("selectUserIdFromWorkgroupRoleByThruDate",  Map.of("alarmDate", alarmDate));
    }
}
