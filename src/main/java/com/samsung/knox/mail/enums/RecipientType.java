/*
 * Recipient types a mail recipient can take; only TO exists.
 */
package com.samsung.knox.mail.enums;

public enum RecipientType {
    TO
}
