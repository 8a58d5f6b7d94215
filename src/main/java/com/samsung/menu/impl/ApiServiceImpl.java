/*
 * Reads and writes the API entries attached to menus and resolves which APIs a user may call.
 * Reads go to ApiDao, or to a named MyBatis statement on the SqlSession, and two per-user lookups
 * are cached by Spring. Saves and updates first split each apiUrl into a path and a query string,
 * then hand the whole list to the DAO inside a transaction.
 */
package com.samsung.menu.impl;

import com.samsung.menu.ApiService;
import com.samsung.menu.ResourceCacheService;
import com.samsung.menu.dao.ApiDao;
import com.samsung.menu.entity.Api;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.SqlSession;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ApiServiceImpl implements ApiService {

    /**
     * Used only to run the "selectUserAuthApiList" statement directly; every other query goes
     * through apiDao.
     */
    private final SqlSession sqlSession;

    private final ResourceCacheService resourceCacheService;

    private final ApiDao apiDao;

    public ApiServiceImpl(SqlSession sqlSession, ResourceCacheService resourceCacheService, ApiDao apiDao) {
        this.sqlSession = sqlSession;
        this.resourceCacheService = resourceCacheService;
        this.apiDao = apiDao;
    }

    @Override
    public List<Api> getUserAuthApiList(String userId, String menuId) {
        List<Api> apis = resourceCacheService.getDefaultApiList();
        List<Api> userAuthApis = sqlSession.selectList("selectUserAuthApiList", Map.of("userId", userId, "menuId", menuId));
        for(Api api : userAuthApis) {
            if(!apis.contains(api)) apis.add(api);
        }
        return apis;
    }

    @Override
    public List<Api> getApiList(String menuId) {
        return apiDao.getApiList(menuId);
    }

    @Override
    @Transactional
    public void saveApiList(String menuId, List<Api> apiList) {
        // Both deletes and the insert share one transaction, so a failure in insertApiList rolls
        // back the removal of the menu's old APIs and resources.
        apiDao.deleteApiListByMenuId(menuId);
        apiDao.deleteApiResourceListByMenuId(menuId);
        for(Api api : apiList) {
            String path = api.getApiUrl();
            String parameters = "";
            if(path.indexOf('?') > -1) {
                // The '?' is escaped because split takes a regex; "/a/b?x=1" yields path "/a/b"
                // and parameters "x=1", while "/a/b?" yields only "/a/b", so parameters stay
                // empty.
                String[] tempUrl = path.split("\\?");
                path = tempUrl[0];
                parameters = tempUrl.length > 1 ? tempUrl[1] : "";
            }
            api.setApiPath(path);
            api.setApiParameters(parameters);
        }

        // Every Api has had its path and parameters set by the loop above before it is inserted.
        apiDao.insertApiList(menuId, apiList);
    }

    @Override
    @Transactional
    public void updateApiList(List<Api> apiList) {
        // Applies the same path and query split as saveApiList, but updates rows in place without
        // deleting the menu's existing APIs first.
        for(Api api : apiList) {
            String path = api.getApiUrl();
            String parameters = "";
            if(path.indexOf('?') > -1) {
                String[] tempUrl = path.split("\\?");
                path = tempUrl[0];
                parameters = tempUrl.length > 1 ? tempUrl[1] : "";
            }
            api.setApiPath(path);
            api.setApiParameters(parameters);
        }
        apiDao.updateApiList(apiList);
    }

    @Override
    @Transactional
    public void deleteApi(String apiId) {
        apiDao.deleteApi(apiId);
    }

    @Override
    @Transactional
    public void deleteApiList(List<String> apiIds) {
        apiDao.deleteApiList(apiIds);
    }

    @Cacheable(value = "api-user", key = "#userId")
    @Override
    public List<Api> getUserAuthApiListByUserId(String userId) {
        return apiDao.getUserAuthApiListByUserId(userId);
    }

    /**
     * The key joins both ids with a colon, so user "u1" on menu "m1" is cached under "u1:m1".
     */
    @Cacheable(value = "api-user-menu", key = "#userId.concat(':').concat(#menuId)")
    @Override
    public List<Api> getUserAuthApiListByUserIdAndMenuId(String userId, String menuId) {
        return apiDao.getApiListByUserIdAndMenuId(userId, menuId);
    }
}
