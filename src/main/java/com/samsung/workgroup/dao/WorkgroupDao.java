/*
 * Reads and writes workgroup records through named MyBatis statements on one SqlSession. A paged
 * search runs a list query and a count query over the same condition map and wraps both in a
 * PagingResult. An insert first takes a fresh string id from IdGenService. A delete goes out as an
 * update that carries the current time and the current account's user id.
 */
package com.samsung.workgroup.dao;

import com.samsung.authentication.Account;
import com.samsung.common.IdGenService;
import com.samsung.core.entity.PagingResult;
import com.samsung.workgroup.dto.WorkgroupSearchDto;
import com.samsung.workgroup.entity.Workgroup;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.SqlSession;
import org.springframework.stereotype.Repository;

@Repository
public class WorkgroupDao {
    private final SqlSession sqlSession;
    private final IdGenService idGenService;

    public WorkgroupDao(SqlSession sqlSession, IdGenService idGenService) {
        this.sqlSession = sqlSession;
        this.idGenService = idGenService;
    }

    /**
     * The list and count share one condition map, so both apply the same name and label filters;
     * pageUnit never reaches the queries and only shapes the PagingResult.
     */
    public PagingResult<Workgroup> getWorkgroupPagingList(WorkgroupSearchDto workgroupSearchDto) {
        Map<String, Object> condition = new HashMap<>();
        condition.put("workgroupName", workgroupSearchDto.getWorkgroupName());
        condition.put("label", workgroupSearchDto.getLabel());
        condition.put("pageIndex", workgroupSearchDto.getPageIndex());
        condition.put("pageSize", workgroupSearchDto.getPageSize());
        condition.put("orderBy", workgroupSearchDto.getOrderBy());

        List<Workgroup> workgroups = sqlSession.selectList("selectWorkgroupPagingList", condition);

        // The count is unboxed; a null result from the statement would throw
        // NullPointerException here.
        int totalCnt = sqlSession.selectOne("countWorkgroup", condition);

        return new PagingResult<>(workgroupSearchDto.getPageIndex(), totalCnt, workgroupSearchDto.getPageSize(), workgroupSearchDto.getPageUnit(), workgroups);
    }

    public Workgroup getWorkgroup(String workgroupId) {
        // Map.of rejects null values, so a null id throws NullPointerException before any query
        // runs.
        return sqlSession.selectOne("selectWorkgroup", Map.of("workgroupId", workgroupId));
    }

    public void insertWorkgroup(Workgroup workgroup) {
        // Overwrites any id already set on the object, and the caller's object holds the new id
        // after the call.
        workgroup.setWorkgroupId(idGenService.getNextStringId());

        sqlSession.insert("insertWorkgroup", workgroup);
    }

    public void updateWorkgroup(Workgroup workgroup) {
        sqlSession.update("updateWorkgroup", workgroup);
    }

    public void deleteWorkgroup(String workgroupId) {
        Map<String, Object> condition = new HashMap<>();
        condition.put("workgroupId", workgroupId);
        condition.put("lastModDatetime", new Date());
        condition.put("lastModrId", Account.currentUser().getUserId());

        sqlSession.update("deleteWorkgroup", condition);
    }

    public Workgroup getUserAuthWorkgroup() {
        // MyBatis selectOne returns null when no row matches and throws when the statement yields
        // more than one.
        return sqlSession.selectOne("selectUserAuthWorkgroup");
    }
}
