/*
 * Content types a sent mail can take; only MIME exists.
 */
package com.samsung.knox.mail.enums;

public enum ContentType {
    MIME
}
