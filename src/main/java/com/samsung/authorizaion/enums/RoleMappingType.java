package com.samsung.authorizaion.enums;

/**
 * What a workgroup mapping holds in its user-role id: a role id or a user id.
 */
public enum RoleMappingType {
    ROLE,
    USER
}
