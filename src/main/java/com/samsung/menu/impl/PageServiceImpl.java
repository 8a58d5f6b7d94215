/*
 * Serves menu pages in two ways. Reads split by authorization come from the map that
 * ResourceCacheService builds and caches. Plain reads and every write go straight to PageDao. Each
 * write method is transactional, so savePageList's delete-then-insert sequence commits or rolls
 * back as one unit.
 */
package com.samsung.menu.impl;

import com.samsung.menu.PageService;
import com.samsung.menu.ResourceCacheService;
import com.samsung.menu.dao.PageDao;
import com.samsung.menu.entity.Page;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service

public class PageServiceImpl implements PageService {
    private final ResourceCacheService resourceCacheService;
    private final PageDao pageDao;

    public PageServiceImpl(ResourceCacheService resourceCacheService, PageDao pageDao) {
        this.resourceCacheService = resourceCacheService;
        this.pageDao = pageDao;
    }

    // Looks up the cached page list for a menu and authorization type
    @Override
    public List<Page> getPageListByAuth(String menuId, String authorizationId) {
        // Takes the whole menu, authorization and pages map on every call. A menu id or
        // authorization id missing from it, or mapped to an empty list, yields a fresh empty
        // ArrayList, so the result is never null.
        Map<String, Map<String, List<Page>>> menuAuthMap = resourceCacheService.getAllPageListByAuth();
        if (menuAuthMap.get(menuId) != null) {
            if(ObjectUtils.isNotEmpty(menuAuthMap.get(menuId).get(authorizationId))) {
                return menuAuthMap.get(menuId).get(authorizationId);
            }else{
                return new ArrayList<>();
            }
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    public List<Page> getPageList(String menuId) {
        return pageDao.getPageList(menuId);
    }

    @Override
    @Transactional
    public void savePageList(String menuId, List<Page> pageList) {

        // Replaces all pages of the menu and their resources
        pageDao.deletePageListByMenuId(menuId);

        // Runs after the page delete and before the insert, so the new list replaces the menu's
        // pages rather than adding to them. All three calls share one transaction, so an unchecked
        // exception in the insert also undoes both deletes.
        pageDao.deletePageResourceListByMenuId(menuId);

        pageDao.insertPageList(menuId, pageList);
    }

    @Override
    @Transactional
    public void updatePageList(List<Page> pageList) {
        pageDao.updatePageList(pageList);
    }

    @Override
    @Transactional
    public void deletePage(String pageId) {
        pageDao.deletePage(pageId);
    }

    @Override
    @Transactional
    public void deletePageList(List<String> pageIds) {
        pageDao.deletePageList(pageIds);
    }
}
