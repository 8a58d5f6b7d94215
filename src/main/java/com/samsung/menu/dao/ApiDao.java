/*
 * Stores the API entries attached to a menu through MyBatis statement IDs. Each API row is paired
 * with a system-resource row that shares its generated ID. Inserts write the resource, mapping and
 * authorization rows before the API row. Updates touch the resource, authorization and API rows.
 * Single and list deletes record the current account's user ID and the time. Reads select APIs by
 * menu or by a user's authorizations.
 */
package com.samsung.menu.dao;

import com.samsung.authentication.Account;
import com.samsung.common.IdGenService;
import com.samsung.common.entity.SysResource;
import com.samsung.menu.entity.Api;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Repository;

@Repository
public class ApiDao implements InitializingBean {

    private final IdGenService idGenService;
    private final SqlSession sqlSession;

    /**
     * Defaults to /common when web-context-path is not configured; afterPropertiesSet then
     * rewrites / or an empty value.
     */
    @Value("${web-context-path:/common}")
    String contextPath;

    public ApiDao(IdGenService idGenService, @Qualifier("defaultSqlSession") SqlSession sqlSession) {
        this.idGenService = idGenService;
        this.sqlSession = sqlSession;
    }

    @Override
    public void afterPropertiesSet() {
        // StringUtils.isEmpty also treats null as empty, so null, "" and / all become the empty
        // string, while a value such as /common is kept unchanged.
        if ("/".equals(contextPath) || StringUtils.isEmpty(contextPath)) {
            contextPath = "";
        }
    }

    /**
     * API 목록 조회
     *
     * @param menuId String
     * @return List&lt;Api&gt;
     */
    public List<Api> getApiList(String menuId) {
        return sqlSession.selectList("selectApiList", Map.of("menuId", menuId));
    }

    /**
     * API 목록 등록
     *
     * @param menuId  String
     * @param apiList List&lt;Api&gt;
     */
    public void insertApiList(String menuId, List<Api> apiList) {
        // One SysResource is reused for every API, but each pass sets all the fields it uses, so
        // no value from one API carries into the next.
        SysResource sysResource = new SysResource();
        for (Api api : apiList) {
            // Each API gets a fresh ID that serves as both the resource ID and the API ID, which
            // is what links the rows; an empty list inserts nothing.
            String apiId = idGenService.getNextStringId();
            sysResource.setSysResourceId(apiId);
            sysResource.setUpperSysResourceId(menuId);
            sysResource.setSysId("SYSTEM");
            sysResource.setSysResourceName(api.getApiName());
            sysResource.setSysResourceTypeCodeId("API");
            sysResource.setAuthorizationType(api.getAuthorizationType());
            sysResource.setDeleted(false);
            // The resource, mapping and authorization rows are written from the same object before
            // the API row is inserted.
            sqlSession.insert("insertSysResource", sysResource);
            sqlSession.insert("insertSysResourceMapp", sysResource);
            sqlSession.insert("insertSysAuthorization", sysResource);

            // The generated ID is written back into the caller's Api object, so after the call
            // every element carries its new ID.
            api.setApiId(apiId);
            sqlSession.insert("insertApi", api);
        }
    }

    /**
     * API 목록 수정
     *
     * @param apiList API List
     */
    public void updateApiList(List<Api> apiList) {
        SysResource sysResource = new SysResource();
        for (Api api : apiList) {
            sysResource.setSysResourceId(api.getApiId());
            sysResource.setSysResourceName(api.getApiName());
            sysResource.setAuthorizationType(api.getAuthorizationType());
            // Resource and authorization rows are matched by the API's existing ID; only its ID,
            // name and authorization type are sent, and the API row is updated last from the Api
            // object itself.
            sqlSession.update("updateSysResource", sysResource);
            sqlSession.update("updateSysAuthorization", sysResource);

            sqlSession.update("updateApi", api);
        }
    }

    /**
     * APIS_X 삭제
     *
     * @param apiId String
     */
    public void deleteApi(String apiId) {
        // The same ID goes under two keys because the resource statement and the API statement
        // read different parameter names.
        Map<String, Object> params = new HashMap<>();
        params.put("sysResourceId", apiId);
        params.put("apiId", apiId);
        params.put("lastModDatetime", new Date());
        Account account = Account.currentAccount();
        params.put("lastModrId", account.getUserId());
        sqlSession.delete("deleteSysResource", params);
        sqlSession.delete("deleteApi", params);
    }

    /**
     * APIS_X List 삭제
     *
     * @param apiIds List&lt;String&gt;
     */
    public void deleteApiList(List<String> apiIds) {
        // The map is built once, so the timestamp and user are fixed before the loop and every ID
        // in one call gets the same modification time, while the two ID keys are overwritten on
        // each pass.
        Map<String, Object> condition = new HashMap<>();

        condition.put("lastModDatetime", new Date());
        Account account = Account.currentAccount();
        condition.put("lastModrId", account.getUserId());
        for (String apiId : apiIds) {
            condition.put("sysResourceId", apiId);
            condition.put("apiId", apiId);
            sqlSession.delete("deleteSysResource", condition);
            sqlSession.delete("deleteApi", condition);
        }
    }

    /**
     * APIS_X 삭제 by Menu
     *
     * @param menuId String
     */
    public void deleteApiListByMenuId(String menuId) {
        // Only the menu ID is passed, with no modifying user or time, unlike deleteApi.
        sqlSession.update("deleteApiListByMenuId", Map.of("menuId", menuId));
    }

    /**
     * SYS_RESOURCES 삭제 by Menu
     *
     * @param menuId String
     */
    public void deleteApiResourceListByMenuId(String menuId) {
        sqlSession.update("deleteApiResourceListByMenuId", Map.of("menuId", menuId));
    }

    /**
     * 사용자별 권한에 따른 모든 API 조회
     *
     * @param userId User ID
     * @return API List
     */
    public List<Api> getUserAuthApiListByUserId(String userId) {
        return sqlSession.selectList("selectUserAuthApiListByUserId", Map.of("userId", userId));
    }

    /**
     * 사용자별 권한에 따른 API 조회 (menuId는 조회 조건에 사용되지 않음)
     *
     * @param userId User ID
     * @param menuId Menu ID
     * @return API list
     */
    public List<Api> getApiListByUserIdAndMenuId(String userId, String menuId) {
        // Returns the same list as getUserAuthApiListByUserId for the given user, whatever menu ID
        // is supplied.
        return sqlSession.selectList("selectUserAuthApiListByUserId", Map.of("userId", userId));
    }
}
