/*
 * Reads and writes role records through named MyBatis statements on the session qualified as
 * defaultSqlSession. Before each write runs, the registration and last-modification time and user
 * id are stamped from the current account, and new roles take their id from IdGenService. Paging
 * pairs a page query with a count query over the same search object.
 */
package com.samsung.role.dao;

import com.samsung.authentication.Account;
import com.samsung.common.IdGenService;
import com.samsung.core.entity.PagingResult;
import com.samsung.role.dto.RoleSearchDto;
import com.samsung.role.entity.Role;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.SqlSession;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;

@Repository
public class RoleDao {

    private final SqlSession sqlSession;
    private final IdGenService idGenService;

    public RoleDao(@Qualifier("defaultSqlSession") SqlSession sqlSession, IdGenService idGenService) {
        this.sqlSession = sqlSession;
        this.idGenService = idGenService;
    }

    public List<Role> getRoleNameList() {
        return sqlSession.selectList("selectRoleNameList");
    }

    public PagingResult<Role> getRolePagingList(RoleSearchDto roleSearchDto) {
        List<Role> roles = sqlSession.selectList("selectRolePagingList", roleSearchDto);
        // The count takes the same search object as the page query, so the total matches the same
        // filter; the boxed result is unboxed to int.
        int totalCnt = sqlSession.selectOne("countRole", roleSearchDto);
        return new PagingResult<>(
            roleSearchDto.getPageIndex(),
            totalCnt,
            roleSearchDto.getPageSize(),
            roleSearchDto.getPageUnit(),
            roles
        );
    }

    public Role getRole(String roleId) {
        // Map.of rejects null values, so a null roleId throws NullPointerException before any
        // query runs.
        return sqlSession.selectOne("selectRole", Map.of("roleId", roleId));
    }

    public void insertRole(Role role) {
        // The id and audit fields are written onto the caller's Role object, so after the call it
        // holds the generated id.
        role.setRoleId(idGenService.getNextStringId());
        role.setFirstRegDatetime(new Date());
        role.setFirstRegrId(Account.currentAccount().getUserId());
        role.setLastModDatetime(new Date());
        role.setLastModrId(Account.currentAccount().getUserId());
        sqlSession.insert("insertRole", role);
    }

    public void updateRole(Role role) {
        role.setLastModDatetime(new Date());
        role.setLastModrId(Account.currentAccount().getUserId());
        sqlSession.update("updateRole", role);
    }

    public void deleteRole(List<String> roleIds) {
        Map<String, Object> params = new HashMap<>();
        // Time and user are read once, so every role deleted in one call gets the same stamp; the
        // same map is reused with roleId overwritten on each pass, and an empty list runs no
        // statement.
        Date lastModDatetime = new Date();
        String lastModrId = Account.currentAccount().getUserId();
        params.put("lastModDatetime", lastModDatetime);
        params.put("lastModrId", lastModrId);
        for(String roleId : roleIds) {
            params.put("roleId", roleId);
            sqlSession.delete("deleteRole", params);
        }
    }

    public List<String> getRoleIdListByUserId(String userId) {
        return sqlSession.selectList("getRoleIdListByUserId", Map.of("userId", userId));
    }
}
