/*
 * Serves menu trees, page and API path lookups and each user's personal menu list, mostly by
 * delegating to MenuDao. The two visibility builders turn flat query rows, one per menu and
 * authorization type, into one Menu per id: adjacent rows with the same menuId are merged, and
 * each authorization's pages are fetched from PageService. Admin users get every menu with pages
 * for every authorization type. Lookup maps of page and API paths are cached by Spring, and menu
 * deletion and moves update several tables in one transaction.
 */
package com.samsung.menu.impl;

import com.samsung.authentication.Account;
import com.samsung.authorizaion.enums.AuthorizationType;
import com.samsung.menu.MenuService;
import com.samsung.menu.PageService;
import com.samsung.menu.dao.MenuDao;
import com.samsung.menu.dto.MoveMenuDto;
import com.samsung.menu.entity.Menu;
import com.samsung.menu.entity.MyMenu;
import com.samsung.menu.entity.Page;
import com.samsung.role.RoleService;
import com.samsung.user.UserService;
import com.samsung.workgroup.WorkgroupService;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MenuServiceImpl implements MenuService {

    private static final Logger log = LogManager.getLogger(MenuServiceImpl.class);

    private final MenuDao menuDao;

    private final RoleService roleService;

    private final UserService userService;

    private final WorkgroupService workgroupService;

    private final PageService pageService;

    public MenuServiceImpl(MenuDao menuDao, RoleService roleService, UserService userService, WorkgroupService workgroupService, PageService pageService) {
        this.menuDao = menuDao;
        this.roleService = roleService;
        this.userService = userService;
        this.workgroupService = workgroupService;
        this.pageService = pageService;
    }

    @Cacheable(value = "menu-all")
    @Override
    public List<Map<String, String>> getAllMenuPagePaths() {
        return menuDao.getAllMenuPagePaths();
    }

    @Override
    public List<Map<String, String>> getAllMenuFullPath() {
        return menuDao.getAllMenuFullPath();
    }

    /**
     * Full paths of all pages, keyed by pageId.
     */
    @Cacheable(value = "page-full-path-all")
    @Override
    public Map<String, String> getPageFullPathList() {
        List<Map<String, String>> pageFullPathList = menuDao.getPageFullPathList();
        Map<String, String> pageFullPathMap = new HashMap<>();
        for(Map<String, String> pageFullPath : pageFullPathList) {
            // A pageId that appears in more than one row keeps the full path from its last row.
            pageFullPathMap.put(pageFullPath.get("pageId"), pageFullPath.get("fullPath"));
        }
        return pageFullPathMap;
    }

    /**
     * Api full paths grouped by consecutive menuId.
     */
    @Cacheable(value = "api-full-path-all")
    @Override
    public Map<String, List<Map<String, String>>> getApiFullPathList() {
        List<Map<String, String>> apiFullPathList = menuDao.getApiFullPathList();
        Map<String, List<Map<String, String>>> apiFullPathListMap = new HashMap<>();
        // Holds the rows of the menuId currently being collected; a new list is started each time
        // the menuId changes.
        List<Map<String, String>> apiFullPathMap = new ArrayList<>();
        String beforeMenuId = "";
        for(Map<String, String> api : apiFullPathList) {
            // Grouping depends on the query returning rows of one menuId consecutively; rows m1,
            // m1, m2 give {m1: two rows, m2: one row}, and a menuId that reappears later replaces
            // its earlier group.
            if(!StringUtils.isEmpty(beforeMenuId) && !beforeMenuId.equals(api.get("menuId"))) {
                apiFullPathListMap.put(beforeMenuId, apiFullPathMap);
                apiFullPathMap = new ArrayList<>();
            }
            apiFullPathMap.add(api);
            beforeMenuId = api.get("menuId");
        }
        // Stores the last group, which the loop never flushes; with no rows it stores an empty
        // list under the initial key.
        apiFullPathListMap.put(beforeMenuId, apiFullPathMap);
        return apiFullPathListMap;
    }

    @Override
    public String getPageFullPath(String pageId) {
        return getPageFullPathList().get(pageId);
    }

    /**
     * Menus visible to the user; system admins see all menus with every authorization.
     */
    @Override
    public List<Menu> getMenuListByAuth(String userId) {
        // The admin check reads the current account, not the userId argument, which is used only
        // for the non-admin lookup.
        if(Account.currentUser().isSystemAdminUser()) {
            return getMenuListByAdminAuth();
        }
        return getMenuListByUserAuth(userId);
    }

    @Override
    public Menu getMenu(String menuId) {
        return menuDao.getMenu(menuId);
    }

    @Transactional
    @Override
    public void insertMenu(Menu menu) {
        menuDao.insertMenu(menu);
    }

    @Transactional
    @Override
    public void updateMenu(Menu menu) {
        menuDao.updateMenu(menu);
    }

    @Transactional
    @Override
    public void deleteMenu(String menuId) {
        // Removing the menu, its user links and its workgroup links in one transaction means a
        // failure in any step leaves all three unchanged.
        menuDao.deleteMenu(menuId);
        userService.deleteUserMenu(menuId);
        workgroupService.deleteWorkgroupMenuByMenuId(menuId);
    }

    @Transactional
    @Override
    public void moveMenu(MoveMenuDto moveMenuDto) {
        // The child rows, each with a menuId and a sortSequence, are read before the parent and
        // sequence updates run.
        List<Map<String, String>> menuIdList = menuDao.getMenuIdListByParentMenuId(moveMenuDto.getMenuId());

        menuDao.updateParentMenuId(moveMenuDto);
        menuDao.updateMenuSequence(moveMenuDto);

        int parentMenuLevel = moveMenuDto.getParentMenuLevel();

        for(Map<String, String> map : menuIdList) {
            // Each row's new level is the target parent's level plus its sortSequence; parent
            // level 2 and sortSequence "1" give level 3, and a non-numeric sortSequence throws and
            // rolls back the whole move.
            int moveToMenuLevel = parentMenuLevel + Integer.parseInt(map.get("sortSequence"));
            menuDao.updateMenuLevel(map.get("menuId"), moveToMenuLevel);
        }

    }

    @Override
    public List<Menu> getMenuListByMenuTree(String userId, String workgroupId) {
        return menuDao.getMenuListByMenuTree(userId, workgroupId);
    }

    /**
     * All menus, each with pages of every authorization type.
     * @return List<Menu> menuList
     */
    private List<Menu> getMenuListByAdminAuth() {
        List<Menu> menuListByAdminAuth = menuDao.getMenuListByAdminAuth();
        List<Menu> menuList = new ArrayList<>();

        String beforeMenuId = "";
        String currentMenuId = "";
        // Rows with the same menuId must be adjacent to merge into one Menu. The first row adds pages
        // and names for every authorization type; a repeated row adds only those not yet added.
        for(Menu menuAdminAuth : menuListByAdminAuth) {
            currentMenuId = menuAdminAuth.getMenuId();

            // new menu: currentMenuId != beforeMenuId
            if(!beforeMenuId.equals(currentMenuId)) {
                Menu menu = new Menu();
                menu.setMenuId(menuAdminAuth.getMenuId());
                menu.setParentId(menuAdminAuth.getParentId());
                menu.setMenuLevel(menuAdminAuth.getMenuLevel());
                menu.setMenuSequence(menuAdminAuth.getMenuSequence());
                menu.setLabel(menuAdminAuth.getLabel());
                menu.setLabelJson(menuAdminAuth.getLabelJson());
                menu.setExternalUrlUsed(menuAdminAuth.isExternalUrlUsed());
                menu.setExternalUrl(menuAdminAuth.getExternalUrl());
                menu.setUsed(menuAdminAuth.isUsed());

                // A new menu receives the pages of every AuthorizationType and records every
                // type's name, so its auth list is complete after its first row.
                for(AuthorizationType auth : AuthorizationType.values()) {
                    List<Page> pages = pageService.getPageListByAuth(menuAdminAuth.getMenuId(), auth.toString());
                    if(pages != null) menu.getPages().addAll(pages);
                    menu.getMenuUserAuthList().add(auth.toString());
                }

                menuList.add(menu);

                beforeMenuId = currentMenuId;
            }
            else { // same menu as the previous row: currentMenuId == beforeMenuId
                // A repeated row merges into the last Menu added, which holds the same id because
                // equal menuIds are adjacent.
                Menu menu = menuList.get(menuList.size() - 1);

                for(AuthorizationType auth : AuthorizationType.values()) {
                    // Since the first row already recorded every type, each type is found here and
                    // skipped, so a repeated row adds no pages.
                    if(menu.getMenuUserAuthList().contains(auth.toString())) continue;
                    List<Page> pages = pageService.getPageListByAuth(menuAdminAuth.getMenuId(), auth.toString());
                    if(pages != null) menu.getPages().addAll(pages);
                    menu.getMenuUserAuthList().add(auth.toString());
                }

                beforeMenuId = currentMenuId;
            }
        }

        return menuList;
    }

    /**
     * Menus granted to the user through workgroup roles and direct user grants.
     * @param userId
     * @return List<Menu> menuList
     */
    public List<Menu> getMenuListByUserAuth(String userId) {
        // Workgroup-granted rows and the user-granted ones that Menu.equals does not match, ordered
        // by menu level, sequence and id as both statements are, so each menu's rows are adjacent.
        List<String> roleIdList = roleService.getRoleIdListByUserId(userId);
        List<Menu> menuListByWorkgroup = menuDao.getMenuListByWorkgroup(roleIdList);
        List<Menu> menuListByUser = menuDao.getMenuListByUserId(userId);
        List<Menu> menuListByUserAuth = new ArrayList<>();

        menuListByUserAuth.addAll(menuListByWorkgroup);        // menus granted by workgroup
        for(Menu menu : menuListByUser) {       // add user-granted menus not already present
            if(!menuListByUserAuth.contains(menu))
                menuListByUserAuth.add(menu);
        }
        // Sorting by level, then sequence, then id keeps equal ids together, which the merge loop
        // below relies on.
        menuListByUserAuth.sort(Comparator.comparingInt(Menu::getMenuLevel)
            .thenComparingInt(Menu::getMenuSequence).thenComparing(Menu::getMenuId));

        List<Menu> menuList = new ArrayList<>();

        String beforeMenuId = "";
        String currentMenuId = "";
        for(Menu menuUserAuth : menuListByUserAuth) {
            currentMenuId = menuUserAuth.getMenuId();

            // new menu: currentMenuId != beforeMenuId
            if(!beforeMenuId.equals(currentMenuId)) {
                Menu menu = new Menu();
                menu.setParentId(menuUserAuth.getParentId());
                menu.setMenuId(menuUserAuth.getMenuId());
                menu.setLabel(menuUserAuth.getLabel());
                menu.setLabelJson(menuUserAuth.getLabelJson());
                menu.setMenuLevel(menuUserAuth.getMenuLevel());
                menu.setMenuSequence(menuUserAuth.getMenuSequence());
                menu.setExternalUrlUsed(menuUserAuth.isExternalUrlUsed());
                menu.setExternalUrl(menuUserAuth.getExternalUrl());
                menu.setUsed(menuUserAuth.isUsed());

                // Only the pages for this row's own authorization type are added, unlike the admin
                // path, which adds all types.
                List<Page> pages = pageService.getPageListByAuth(menuUserAuth.getMenuId(), menuUserAuth.getAuthorizationType());
                if(pages != null) menu.getPages().addAll(pages);

                // The auth list gets one entry per row, so a menu reached by two rows with
                // different types ends up with both types and both page sets.
                menu.getMenuUserAuthList().add(menuUserAuth.getAuthorizationType());
                menuList.add(menu);

                beforeMenuId = currentMenuId;
            }
            else { // same menu as the previous row: currentMenuId == beforeMenuId
                // Equal menuIds are adjacent after the sort, so the last Menu in the list is the
                // one this row belongs to.
                Menu menu = menuList.get(menuList.size() - 1);

                // Pages of each further authorization type are appended to the same Menu; no check
                // prevents a type, or its pages, from being added twice.
                List<Page> pages = pageService.getPageListByAuth(menuUserAuth.getMenuId(), menuUserAuth.getAuthorizationType());
                if(pages != null) menu.getPages().addAll(pages);

                menu.getMenuUserAuthList().add(menuUserAuth.getAuthorizationType());

                beforeMenuId = currentMenuId;
            }
        }

        return menuList;
    }

    @Override
    public List<Menu> getMenuLevel() {
        return menuDao.getMenuLevel();
    }

    @Override
    public List<Menu> getMenuLevelOne(String headerId, Boolean used) {
        return menuDao.getMenuLevelOne(headerId, used);
    }

    @Override
    public List<String> getMyMenuIdList(String userId) {
        List<MyMenu> myMenus = menuDao.getMyMenuList(userId);
        List<String> menuIds = new ArrayList<>();
        // Keeps the DAO's order and returns an empty list when the user has no saved menus.
        for(MyMenu myMenu : myMenus) {
            menuIds.add(myMenu.getMenuId());
        }
        return menuIds;
    }

    @Override
    @Transactional
    public void saveMyMenuList(String userId, List<String> myMenuIdList) {
        // Replaces the user's saved menus as a whole: all old rows are deleted, then the given ids
        // are inserted in the same transaction.
        menuDao.deleteMyMenuByUserId(userId);
        menuDao.insertMyMenuIdList(userId, myMenuIdList);
    }

    @Transactional
    @Override
    public void deleteMyMenu(String userId, String myMenuId) {
        menuDao.deleteMyMenu(userId, myMenuId);
    }


    @Override
    public Menu findParent(Menu menu, Map<String, Menu> menuMap) {
        // Returns null when the parent id is absent from menuMap, which ends the upward walk.
        Menu parentMenu = menuMap.get(menu.getParentId());
        // Recursion runs only for a parent that has its own parentId and no parent set yet; for a
        // chain C to B to A, B.parent becomes A, the walk stops at A with its empty parentId, and
        // B is returned without C's own parent being set.
        if(ObjectUtils.isNotEmpty(parentMenu) && StringUtils.isNotEmpty(parentMenu.getParentId()) && ObjectUtils.isEmpty(parentMenu.getParent())) {
            // resolve the parent chain recursively while it is not yet set
            parentMenu.setParent(findParent(parentMenu, menuMap));
        }
        return parentMenu;
    }
}
