/*
 * A menu node that can hold its parent and its pages; pages and menuUserAuthList start as empty
 * lists so callers can add to them without null checks.
 */
package com.samsung.menu.entity;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * A menu of MENUS_X; authorizationType is the one a granted row carries.
 */
@Data
public class Menu {
    private String menuId;
    private String parentId;
    private String sysId;
    private String label;
    private String labelJson;
    private String menuUrl;
    private int menuLevel;
    private int menuSequence;
    private boolean externalUrlUsed;
    private String externalUrl;
    private boolean used;
    private String authorizationType;
    private Menu parent;
    private List<Page> pages = new ArrayList<>();
    private List<String> menuUserAuthList = new ArrayList<>();
}
