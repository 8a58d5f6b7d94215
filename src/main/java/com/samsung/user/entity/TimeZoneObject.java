/*
 * Data holder pairing a time zone ID with its display text; Lombok generates the accessors.
 */
package com.samsung.user.entity;

import lombok.Data;

@Data
public class TimeZoneObject {
    private String timeZoneId;
    private String displayTimeZone;
}
