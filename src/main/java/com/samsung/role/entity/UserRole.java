package com.samsung.role.entity;

import lombok.Data;

/**
 * A role held by a user from one yyyyMMdd date to another.
 */
@Data
public class UserRole {
    private String userId;
    private String userName;
    private String roleId;
    private String roleName;
    private String fromDate;
    private String thruDate;
}
