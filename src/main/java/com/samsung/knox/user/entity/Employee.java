/*
 * A Knox directory record whose userId is the Knox id and epId the EP id; KnoxUserTransfer copies
 * its ids, names, company, department, title, contact and time zone fields into a User and does
 * not copy the rest, such as accountStatus, nickName or serverLocation.
 */
package com.samsung.knox.user.entity;

import lombok.Data;

/**
 * A person of the Knox directory; userId is the Knox id and epId the EP id.
 */
@Data
public class Employee {
    private String epId;
    private String userId;
    private String accountStatus;
    private String fullName;
    private String enFullName;
    private String givenName;
    private String sirName;
    private String enGivenName;
    private String enSirName;
    private String nickName;
    private String emailAddress;
    private String employeeNumber;
    private String employeeType;
    private String companyCode;
    private String companyName;
    private String enCompanyName;
    private String departmentCode;
    private String departmentName;
    private String enDepartmentName;
    private String titleCode;
    private String titleName;
    private String enTitleName;
    private String officeTelNumber;
    private String mobile;
    private String serverLocation;
    private String preferredLanguage;
    /**
     * Copied unchanged into the user's timeZoneId, which TimeZoneUtil passes to
     * TimeZone.getTimeZone.
     */
    private String timeZone;
    private String description;
}
