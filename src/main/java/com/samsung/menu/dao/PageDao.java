/*
 * Stores the page entries attached to a menu through MyBatis statement IDs. Each page row is
 * paired with a system-resource row that shares its generated ID. Inserts write the resource,
 * mapping and authorization rows before the page row. Updates touch the resource, authorization
 * and page rows. Single and list deletes record the current account's user ID and the time.
 * getAllPageList is the only query here that passes the normalised context path to its statement.
 */
package com.samsung.menu.dao;

import com.samsung.authentication.Account;
import com.samsung.common.IdGenService;
import com.samsung.common.entity.SysResource;
import com.samsung.menu.entity.Page;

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
public class PageDao implements InitializingBean {

    private final IdGenService idGenService;
    private final SqlSession sqlSession;

    /**
     * Defaults to /common when web-context-path is not configured; afterPropertiesSet turns / or
     * an empty value into the empty string.
     */
    @Value("${web-context-path:/common}")
    String contextPath;

    public PageDao(IdGenService idGenService, @Qualifier("defaultSqlSession") SqlSession sqlSession) {
        this.idGenService = idGenService;
        this.sqlSession = sqlSession;
    }

    @Override
    public void afterPropertiesSet() {
        // Null, "" and / all collapse to the empty string, so getAllPageList never receives a lone
        // slash.
        if ("/".equals(contextPath) || StringUtils.isEmpty(contextPath)) {
            contextPath = "";
        }
    }

    /**
     * Page 목록 조회
     *
     * @param menuId String
     * @return List&lt;Page&gt;
     */
    public List<Page> getPageList(String menuId) {
        return sqlSession.selectList("selectPageList", Map.of("menuId", menuId));
    }

    /**
     * Page 목록 등록
     *
     * @param menuId   String
     * @param pageList List&lt;Page&gt;
     */
    public void insertPageList(String menuId, List<Page> pageList) {
        // One SysResource is reused for all pages; each pass sets the same fields again, so the
        // values written always belong to the current page.
        SysResource sysResource = new SysResource();
        for (Page page : pageList) {
            // The fresh ID is both the resource ID and the page ID, linking the rows; an empty
            // list inserts nothing.
            String pageId = idGenService.getNextStringId();
            sysResource.setSysResourceId(pageId);
            sysResource.setUpperSysResourceId(menuId);
            sysResource.setSysId("SYSTEM");
            sysResource.setSysResourceName(page.getPageName());
            sysResource.setSysResourceTypeCodeId("PAGE");
            sysResource.setAuthorizationType(page.getAuthorizationType());
            sqlSession.insert("insertSysResource", sysResource);
            sqlSession.insert("insertSysResourceMapp", sysResource);
            sqlSession.insert("insertSysAuthorization", sysResource);

            // The generated ID is stored back into the caller's Page object before the page row is
            // inserted, so the caller sees the new IDs afterwards.
            page.setPageId(pageId);
            sqlSession.insert("insertPage", page);
        }
    }

    /**
     * Page List Update
     *
     * @param pageList List&lt;Page&gt;
     */
    public void updatePageList(List<Page> pageList) {
        SysResource sysResource = new SysResource();
        for (Page page : pageList) {
            sysResource.setSysResourceId(page.getPageId());
            sysResource.setSysResourceName(page.getPageName());
            sysResource.setAuthorizationType(page.getAuthorizationType());
            // Resource and authorization rows are matched by the page's existing ID using only the
            // ID, name and authorization type; the page row is updated last from the Page object.
            sqlSession.update("updateSysResource", sysResource);
            sqlSession.update("updateSysAuthorization", sysResource);

            sqlSession.update("updatePage", page);
        }
    }

    /**
     * PAGES_X 삭제
     *
     * @param pageId String
     */
    public void deletePage(String pageId) {
        // The same ID is put under two keys because the resource and page statements read
        // different parameter names.
        Map<String, Object> params = new HashMap<>();
        params.put("sysResourceId", pageId);
        params.put("pageId", pageId);
        params.put("lastModDatetime", new Date());
        Account account = Account.currentAccount();
        params.put("lastModrId", account.getUserId());
        sqlSession.delete("deleteSysResource", params);
        sqlSession.delete("deletePage", params);
    }

    /**
     * PAGEX Delete List
     *
     * @param pageIds List&lt;String&gt;
     */
    public void deletePageList(List<String> pageIds) {
        // The timestamp and user are set once before the loop, so all pages deleted in one call
        // share one modification time; the two ID keys are replaced on each pass.
        Map<String, Object> params = new HashMap<>();

        params.put("lastModDatetime", new Date());
        Account account = Account.currentAccount();
        params.put("lastModrId", account.getUserId());
        for (String pageId : pageIds) {
            params.put("sysResourceId", pageId);
            params.put("pageId", pageId);
            sqlSession.delete("deleteSysResource", params);
            sqlSession.delete("deletePage", params);
        }
    }

    /**
     * PAGES_X 삭제 by Menu
     *
     * @param menuId String
     */
    public void deletePageListByMenuId(String menuId) {
        // Only the menu ID is passed here; no modifying user or time is recorded, unlike
        // deletePage.
        sqlSession.update("deletePageListByMenuId", Map.of("menuId", menuId));
    }

    /**
     * SYS_RESOURCES 삭제 by Menu
     *
     * @param menuId String
     */
    public void deletePageResourceListByMenuId(String menuId) {
        sqlSession.update("deletePageResourceListByMenuId", Map.of("menuId", menuId));
    }

    /**
     * 모든 Page 조회
     *
     * @return List&lt;Page&gt;
     */
    public List<Page> getAllPageList() {
        // With the default setting the statement receives /common; with / or an empty setting it
        // receives the empty string.
        return sqlSession.selectList("selectAllPageList", Map.of("contextPath", contextPath));
    }
}
