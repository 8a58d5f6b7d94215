/*
 * Holds one user's identity, organization, locale and account-state fields as a Lombok data bean
 * extending Account, filled either through the generated setters or through the five-argument
 * constructor. Because equals and hashCode are generated with callSuper false, two users compare
 * by these fields alone, whatever Account holds.
 */
package com.samsung.user.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.samsung.authentication.Account;
import com.samsung.user.enums.UserStatus;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * A row of USERS. userId is the EP id and knoxId the login id; password and JWT stay out of JSON.
 */
@Data
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
public class User extends Account {

    /**
     * Pins the serialization version id instead of letting Java compute one from the shape of the
     * class.
     */
    private static final long serialVersionUID = 1L;

    private String userId;
    private String knoxId;
    @JsonIgnore
    private String password;
    @JsonIgnore
    private String jwt;
    private String userName;
    private String displayName;
    private String userNameEn;
    private String firstName;
    private String lastName;
    private String firstNameEn;
    private String lastNameEn;
    private String nickName;
    private String email;
    private String mobile;
    private String empNo;
    private String compCode;
    private String compName;
    private String compNameEn;
    private String compTel;
    private String deptCode;
    private String deptName;
    private String deptNameEn;
    private String grdCode;
    private String grdName;
    private String grdNameEn;
    private String userType;
    private String serverLocation;
    private String language;
    private String timeZoneId;
    private String timeZoneCode;
    private String description;
    private boolean activeFlag;
    private boolean deleted;
    private boolean externalUser;
    private String expireStatus;
    /**
     * A plain int, so a freshly built user starts at zero failed logins.
     */
    private int loginErrorCount;
    private Date lastLoginDate;
    private Date lastPwChangeDate;
    private String recentLoginIp;
    private boolean privacyPolicyAgreed;
    private boolean systemAdminUser;
    private UserStatus userStatus;

    /**
     * Sets only the two ids, both names and the active flag; the other booleans stay false,
     * loginErrorCount stays zero and every other field stays null.
     */
    public User(String userId, String knoxId, String userName, String displayName, boolean activeFlag) {
        this.userId = userId;
        this.knoxId = knoxId;
        this.userName = userName;
        this.displayName = displayName;
        this.activeFlag = activeFlag;
    }
}
