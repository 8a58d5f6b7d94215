package com.samsung.menu.dao;

import com.samsung.authentication.Account;
import com.samsung.common.IdGenService;
import com.samsung.common.entity.SysResource;
import com.samsung.menu.dto.MoveMenuDto;
import com.samsung.menu.entity.Menu;
import com.samsung.menu.entity.MyMenu;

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

/**
 * Menu DB 처리
 */
@Repository
public class MenuDao implements InitializingBean {

    private final IdGenService idGenService;

    private final SqlSession sqlSession;

    @Value("${web-context-path:/common}")
    String contextPath;

    public MenuDao(IdGenService idGenService, @Qualifier("defaultSqlSession") SqlSession sqlSession) {
        this.idGenService = idGenService;
        this.sqlSession = sqlSession;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // A setting of "/", empty or null becomes "". Queries then receive either "" or a prefix
        // such as the default "/common", never "/".
        if ("/".equals(contextPath) || StringUtils.isEmpty(contextPath)) {
            contextPath = "";
        }
    }

    /**
     * 모든 Menu List 조회
     *
     * @return List&lt;Menu&gt;
     */
    public List<Menu> getAllMenus() {
        return sqlSession.selectList("selectMenuLevelItem");
    }

    /**
     * 모든 Menu URL 조회
     *
     * @return List&lt;Map&lt;String, String&gt;&gt;
     */
    public List<Map<String, String>> getAllMenuPagePaths() {
        // Receives contextPath after afterPropertiesSet has normalized it, e.g. "/common" by
        // default or "" when set to "/".
        return sqlSession.selectList("selectAllMenuPagePaths", Map.of("contextPath", contextPath));
    }

    /**
     * 모든 Menu Full Path 조회
     *
     * @return List&lt;Map&lt;String, String&gt;&gt;
     */
    public List<Map<String, String>> getAllMenuFullPath() {
        return sqlSession.selectList("selectAllMenuFullPath");
    }

    /**
     * Page Url과 Full Path 조회
     *
     * @return List&lt;Map&lt;String, String&gt;&gt;
     */
    public List<Map<String, String>> getPageFullPathList() {
        return sqlSession.selectList("selectPageFullPathList");
    }

    /**
     * API Url과 Full Path 조회
     *
     * @return List&lt;Map&lt;String, String&gt;&gt;
     */
    public List<Map<String, String>> getApiFullPathList() {
        return sqlSession.selectList("selectApiFullPathList");
    }

    /**
     * 관리자 권한을 가진 Menu 조회
     *
     * @return Menu List
     */
    public List<Menu> getMenuListByAdminAuth() {
        return sqlSession.selectList("selectMenuListByAdminAuth");
    }

    /**
     * Workgroup별로 할당받은 Role ID로 권한이 할당된 Menu 조회
     *
     * @param roleIdList List&lt;String&gt;
     * @return List&lt;Menu&gt;
     */
    public List<Menu> getMenuListByWorkgroup(List<String> roleIdList) {
        // Map.of rejects null values, so a null roleIdList throws NullPointerException. An empty
        // list is passed through unchanged.
        return sqlSession.selectList("selectMenuListByWorkgroup", Map.of("roleIdList", roleIdList));
    }

    /**
     * 사용자별 권한에 따른 Menu 조회
     *
     * @param userId String
     * @return List&lt;Menu&gt;
     */
    public List<Menu> getMenuListByUserId(String userId) {
        return sqlSession.selectList("selectMenuListByUser", Map.of("userId", userId));
    }

    /**
     * Menu 단건 조회
     *
     * @param menuId String
     * @return Menu
     */
    public Menu getMenu(String menuId) {
        // Map.of rejects null, so a null menuId fails before the query.
        return sqlSession.selectOne("selectMenu", Map.of("menuId", menuId));
    }

    /**
     * Menu 등록
     *
     * @param menu Menu
     */
    public void insertMenu(Menu menu) {
        // The resource row of type "MENU" is written first with a new id. That id then replaces
        // any menuId already on the caller's Menu before the menu row is inserted.
        SysResource sysResource = new SysResource();
        String menuId = idGenService.getNextStringId();
        sysResource.setSysResourceId(menuId);
        sysResource.setUpperSysResourceId(menu.getParentId());
        sysResource.setSysId(menu.getSysId());
        sysResource.setSysResourceName(menu.getLabel());
        sysResource.setSysResourceTypeCodeId("MENU");
        sysResource.setDeleted(false);
        sqlSession.insert("insertSysResource", sysResource);

        menu.setMenuId(menuId);
        sqlSession.insert("insertMenu", menu);
    }

    /**
     * Menu 수정
     *
     * @param menu Menu
     */
    public void updateMenu(Menu menu) {
        // Only id and label are copied. The other SysResource fields stay unset when
        // updateSysResource runs.
        SysResource sysResource = new SysResource();
        sysResource.setSysResourceId(menu.getMenuId());
        sysResource.setSysResourceName(menu.getLabel());
        sqlSession.update("updateSysResource", sysResource);

        sqlSession.update("updateMenu", menu);
    }

    /**
     * MENUS_X 및 메뉴와 연결된 PAGES_X, APIS_X 삭제
     *
     * @param menuId String
     */
    public void deleteMenu(String menuId) {
        // Deletes in two passes. The first pass removes resources whose parent is this menu,
        // together with its pages and APIs. The second pass removes the menu's own resource and
        // row.
        Map<String, Object> condition = new HashMap<>();

        condition.put("upperSysResourceId", menuId);
        condition.put("menuId", menuId);
        condition.put("lastModDatetime", new Date());
        Account account = Account.currentAccount();
        condition.put("lastModrId", account.getUserId());
        sqlSession.delete("deleteSysResource", condition);
        sqlSession.delete("deletePageListByMenu", condition);
        sqlSession.delete("deleteApiListByMenu", condition);

        // Cleared so the second deleteSysResource receives only sysResourceId, not the
        // upperSysResourceId from the first pass. The timestamp is taken again, so it can differ
        // slightly from the first pass.
        condition.clear();
        condition.put("sysResourceId", menuId);
        condition.put("menuId", menuId);
        condition.put("lastModDatetime", new Date());
        condition.put("lastModrId", Account.currentAccount().getUserId());
        sqlSession.delete("deleteSysResource", condition);
        sqlSession.delete("deleteMenu", condition);
    }

    /**
     * Parent Menu ID로 Menu 순서 목록 조회
     *
     * @param menuId Parent MENU_IDX
     * @return Menu ID, Menu Seq 반환
     */
    public List<Map<String, String>> getMenuIdListByParentMenuId(String menuId) {
        return sqlSession.selectList("selectMenuIdListByParentMenuId", Map.of("menuId", menuId));
    }

    /**
     * Menu 순서 변경을 위해 변경 대상 Parent Menu ID 수정
     *
     * @param moveMenuDto Move Menu Dto
     */
    public void updateParentMenuId(MoveMenuDto moveMenuDto) {
        sqlSession.update("updateParentMenuId", moveMenuDto);
    }

    /**
     * 단일 Menu 순서 변경
     *
     * @param moveMenuDto Move Menu Dto
     */
    public void updateMenuSequence(MoveMenuDto moveMenuDto) {
        sqlSession.update("updateMenuSequence", moveMenuDto);
    }

    /**
     * Menu Level 변경
     *
     * @param menuId    String
     * @param menuLevel int
     */
    public void updateMenuLevel(String menuId, int menuLevel) {
        Map<String, Object> condition = new HashMap<String, Object>();

        condition.put("menuId", menuId);
        condition.put("menuLevel", menuLevel);
        sqlSession.update("updateMenuLevel", condition);
    }

    /**
     * 사용자별 권한에 따른 Menu Tree 조회
     *
     * @param userId      User ID
     * @param workgroupId Workgroup ID
     * @return List&lt;Menu&gt; Menu List
     */
    public List<Menu> getMenuListByMenuTree(String userId, String workgroupId) {

        // A HashMap is used because Map.of rejects nulls. With it, a null userId or workgroupId
        // still reaches the query.
        Map<String, Object> condition = new HashMap<String, Object>();
        condition.put("userId", userId);
        condition.put("workgroupId", workgroupId);

        return sqlSession.selectList("selectMenuListByMenuTree", condition);
    }

    /**
     * Menu Level 조회
     *
     * @return List&lt;Menu&gt; Menu List
     */
    public List<Menu> getMenuLevel() {
        return sqlSession.selectList("selectMenuLevel");
    }

    /**
     * Level이 1 인 Menu 조회
     *
     * @param headerId the header id
     * @param used     the used
     * @return List&lt;Menu&gt; Menu List
     */
    public List<Menu> getMenuLevelOne(final String headerId, final Boolean used) {
        // A HashMap lets headerId or used be null, which Map.of would reject.
        Map<String, Object> condition = new HashMap<String, Object>();
        condition.put("upperSysResourceId", headerId);
        condition.put("used", used);
        return sqlSession.selectList("selectMenuLevelOne", condition);
    }

    /**
     * MY Menu 불러오기
     *
     * @param userId User ID
     * @return MY Menu List
     */
    public List<MyMenu> getMyMenuList(String userId) {

        return sqlSession.selectList("selectMyMenuList", Map.of("userId", userId));
    }

    /**
     * Delete 해당 User&ID의 모든 MY Menu
     *
     * @param userId User ID to delete
     */
    public void deleteMyMenuByUserId(String userId) {
        sqlSession.delete("deleteMyMenuByUserId", Map.of("userId", userId));
    }

    /**
     * insert List&lt;MY Menu&gt; Array To Table
     *
     * @param userId       String
     * @param myMenuIdList List&lt;String&gt;
     */
    public void insertMyMenuIdList(String userId, List<String> myMenuIdList) {
        // Sequence numbers start at 1 and follow list order, so three ids are stored with 1, 2 and
        // 3. A repeated id gets one row per occurrence, and an empty list inserts nothing.
        long seq = 1;
        for (String myMenuId : myMenuIdList) {
            MyMenu myMenu = new MyMenu();
            myMenu.setUserId(userId);
            myMenu.setMenuId(myMenuId);
            myMenu.setMyMenuSeq(seq);
            // The owning user is recorded as both first registrant and last modifier.
            myMenu.setFirstRegrId(userId);
            myMenu.setLastModrId(userId);
            sqlSession.insert("insertMyMenu", myMenu);
            seq += 1;
        }
    }

    /**
     * Delete the MY Menu to userId&ID
     *
     * @param userId String
     * @param menuId String
     */
    public void deleteMyMenu(String userId, String menuId) {
        // Both userId and menuId must be non-null, because Map.of rejects null values.
        sqlSession.delete("deleteMyMenu", Map.of("userId", userId, "menuId", menuId));
    }
}
