/*
 * A page of a menu, tied by menuId, with its authorization name.
 */
package com.samsung.menu.entity;

import lombok.Data;

@Data
public class Page {
    private String pageId;
    private String menuId;
    private String pageName;
    private String pageUrl;
    private String authorizationType;
}
