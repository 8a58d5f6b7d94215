/*
 * Fixed set of expire status values that a user account can carry.
 */
package com.samsung.user.enums;

public enum ExpireStatus {
    RETIRE,
    LONG_TERM,
    MOVE,
    OVER_PASSWORD,
    INIT_PASSWORD
}
