/*
 * Pairs a page, with its menu's id, label and URL, with one authorization type granted on that
 * page.
 */
package com.samsung.menu.entity;

import com.samsung.authorizaion.enums.AuthorizationType;

import lombok.Data;

@Data
public class UserPageAuth {
    private String menuId;
    private String label;
    private String menuUrl;
    private String pageId;
    private String pageName;
    private String pageUrl;
    private AuthorizationType authorizationType;
}
