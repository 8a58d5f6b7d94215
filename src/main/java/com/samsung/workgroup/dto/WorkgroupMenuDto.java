/*
 * Groups one menu's id and label path with the authorization ids granted on it.
 */
package com.samsung.workgroup.dto;

import java.util.List;

import lombok.Data;

/**
 * 메뉴별 권한 정보
 */

@Data
public class WorkgroupMenuDto {

    private String menuId;
    private String menuFullPath;

    private List<String> authorizationIdList;
}
