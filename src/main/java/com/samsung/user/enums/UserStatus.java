package com.samsung.user.enums;

/**
 * Status shown for a user, derived from the deleted and active flags and the expire status.
 */
public enum UserStatus {
    ACTIVE,
    INACTIVE,
    WAITING,
    DELETED
}
