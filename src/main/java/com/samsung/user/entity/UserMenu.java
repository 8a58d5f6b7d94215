package com.samsung.user.entity;

import lombok.Data;

/**
 * One authorization on a menu granted directly to a user inside the user-auth workgroup.
 */
@Data
public class UserMenu {
    private String workgroupId;
    private String sysResourceId;
    private String userId;
    private String authorizationId;
    private String fromDate;
    private String thruDate;
    private String label;
}
