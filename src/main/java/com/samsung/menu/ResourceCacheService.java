package com.samsung.menu;

import com.samsung.menu.entity.Api;
import com.samsung.menu.entity.Page;

import java.util.List;
import java.util.Map;

public interface ResourceCacheService {

    /**
     * Map key : userId
     * Map value : Map< menuFullPath, List<Page> >
     */
    Map<String, Map<String, List<Page>>> getAllPageListByAuth();
    
    /**
     * Unlike getAllPageListByAuth, this map has no per-user level.
     */
    Map<String, List<Page>> getAllPageListByMenu();

    /**
     * ABC API 목록 조회
     */
    List<Api> getDefaultApiList();
}
