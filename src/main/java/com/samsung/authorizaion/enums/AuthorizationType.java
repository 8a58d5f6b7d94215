package com.samsung.authorizaion.enums;

/**
 * Authorizations a menu, page or API can be granted with; stored by name.
 */
public enum AuthorizationType {
    READ,
    UPDATE,
    DOWNLOAD,
    EXECUTE
}
