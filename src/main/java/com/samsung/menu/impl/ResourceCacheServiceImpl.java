/*
 * Builds page lookups from the full page table. getAllPageListByMenu groups PageDao's rows by menu
 * id, and getAllPageListByAuth splits each group into READ, UPDATE, DOWNLOAD and EXECUTE lists.
 * That nested map is cached under "page-all-by-menu-auth", so the auth path reads the DAO only
 * when the cache has no entry. A mapped SQL statement supplies the default API list.
 */
package com.samsung.menu.impl;

import com.samsung.menu.ResourceCacheService;
import com.samsung.menu.dao.PageDao;
import com.samsung.menu.entity.Api;
import com.samsung.menu.entity.Page;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

@Service

public class ResourceCacheServiceImpl implements ResourceCacheService {
    private static final Logger log = LogManager.getLogger(ResourceCacheServiceImpl.class);
    final SqlSession sqlSession;
    final PageDao pageDao;

    public ResourceCacheServiceImpl(SqlSession sqlSession, PageDao pageDao) {
        this.sqlSession = sqlSession;
        this.pageDao = pageDao;
    }

    /*
     * menuAuthMap = menuId :
     *                        authorizationId : pageList
     */
    @Cacheable("page-all-by-menu-auth")
    @Override
    public Map<String, Map<String, List<Page>>> getAllPageListByAuth() {
        // The method takes no arguments, so the cache holds a single entry. Once it is filled this
        // body is skipped, and page changes show here only after that entry is gone.
        log.debug("PageService Start.");
        Map<String, Map<String, List<Page>>> menuAuthMap = new HashMap<>();

        Map<String, List<Page>> menuMap = getAllPageListByMenu();

        Iterator<Map.Entry<String, List<Page>>> iterator = menuMap.entrySet().iterator();

        // Split each menu's pages by authorization type
        while (iterator.hasNext()) {
            Map.Entry<String, List<Page>> entry = iterator.next();
            List<Page> authPageList = entry.getValue();
            // Every menu gets all four keys, even when a list is empty, and a page whose type is
            // none of the four lands in no list. Example: types READ, UPDATE, READ give
            // READ=[p1,p3], UPDATE=[p2], DOWNLOAD=[] and EXECUTE=[].
            Map<String, List<Page>> authMap = new HashMap<>();

            //READ
            authMap.put("READ", authPageList.stream().filter(page -> "READ".equals(page.getAuthorizationType())).collect(Collectors.toList()));
            //UPDATE
            authMap.put("UPDATE", authPageList.stream().filter(page -> "UPDATE".equals(page.getAuthorizationType())).collect(Collectors.toList()));
            //DOWNLOAD
            authMap.put("DOWNLOAD", authPageList.stream().filter(page -> "DOWNLOAD".equals(page.getAuthorizationType())).collect(Collectors.toList()));
            //EXECUTE
            authMap.put("EXECUTE", authPageList.stream().filter(page -> "EXECUTE".equals(page.getAuthorizationType())).collect(Collectors.toList()));
            menuAuthMap.put(entry.getKey(), authMap);
        }

        log.debug("menuAuthMap : {}", menuAuthMap);
        return menuAuthMap;
    }

    /*
     * menuMap = menuId : pageList
     */
    @Override
    public Map<String, List<Page>> getAllPageListByMenu() {
        Map<String, List<Page>> menuMap = new HashMap<>();
        Page beforePage = new Page();

        List<Page> pageList = pageDao.getAllPageList();

        // Groups consecutive pages with the same menu id
        List<Page> menuPageList = new ArrayList<>();
        // Relies on the DAO returning each menu's pages consecutively, because a group closes only
        // when the menu id changes. A menu id that reappears later replaces its earlier group.
        // Example: ids A, A, B store A=[p1,p2] when p3 arrives, then B=[p3] after the loop.
        for (Page page : pageList) {
            // The isNotEmpty check keeps the initial new Page from closing a group on the first
            // row. For the same reason, a row with an empty menu id never closes one, and the next
            // row joins its list.
            if (StringUtils.isNotEmpty(beforePage.getMenuId()) && !beforePage.getMenuId().equals(page.getMenuId())) {
                menuMap.put(beforePage.getMenuId(), menuPageList);
                menuPageList = new ArrayList<>();
                menuPageList.add(page);
            } else {
                menuPageList.add(page);
            }
            beforePage = page;
        }
        // Stores the last open group. With no rows, this stores an empty list under the menu id of
        // the initial new Page.
        menuMap.put(beforePage.getMenuId(), menuPageList);
        return menuMap;
    }

    @Override
    public List<Api> getDefaultApiList() {
        return sqlSession.selectList("selectDefaultApiList");

    }
}
