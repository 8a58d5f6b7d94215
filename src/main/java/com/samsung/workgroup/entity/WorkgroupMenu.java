package com.samsung.workgroup.entity;

import com.samsung.menu.entity.Menu;

import lombok.Data;

/**
 * One authorization on a menu granted to a workgroup.
 */
@Data
public class WorkgroupMenu {
    private String workgroupId;
    private String sysResourceId;
    private String authorizationId;
    private Menu menu;
}
