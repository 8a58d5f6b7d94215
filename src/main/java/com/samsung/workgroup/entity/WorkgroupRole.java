package com.samsung.workgroup.entity;

import lombok.Data;

/**
 * A role or a user in a workgroup; userRoleId holds the role id or the user id, as type says.
 */
@Data
public class WorkgroupRole {
    private String workgroupId;
    private String workgroupName;
    private String userRoleId;
    private String roleId;
    private String roleName;
    private String userId;
    private String userName;
    private String type;
    private String fromDate;
    private String thruDate;
}
