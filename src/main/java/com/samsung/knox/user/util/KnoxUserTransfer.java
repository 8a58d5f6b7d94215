/*
 * Maps two sources onto the same User fields: Knox directory employees, one user each, and the
 * decrypted EP single sign-on map keyed by EP_ names. Both put the EP id in userId and the Knox id
 * in knoxId, and set the display name from the same value as the user name. Only the directory
 * mapping fills the English company, department and title names, the title code and the time zone.
 */
package com.samsung.knox.user.util;

import com.samsung.knox.user.entity.Employee;
import com.samsung.user.entity.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Turns Knox directory records and EP single sign-on data into users.
 */
public final class KnoxUserTransfer {

    /**
     * A private constructor, since the class offers only static methods.
     */
    private KnoxUserTransfer() {
    }

    /**
     * One user per employee, in order; null gives an empty list.
     */
    public static List<User> transfer(Employee[] employees) {
        List<User> users = new ArrayList<>();
        // A null array gives an empty list instead of a NullPointerException; a null element
        // inside the array would still throw at getEpId.
        if (employees == null) {
            return users;
        }
        for (Employee employee : employees) {
            User user = new User();
            // The names cross over: Employee.epId becomes the user id and Employee.userId, the
            // Knox id, becomes knoxId.
            user.setUserId(employee.getEpId());
            user.setKnoxId(employee.getUserId());
            user.setUserName(employee.getFullName());
            user.setDisplayName(employee.getFullName());
            user.setUserNameEn(employee.getEnFullName());
            user.setEmail(employee.getEmailAddress());
            user.setEmpNo(employee.getEmployeeNumber());
            user.setMobile(employee.getMobile());
            user.setCompCode(employee.getCompanyCode());
            user.setCompName(employee.getCompanyName());
            user.setCompNameEn(employee.getEnCompanyName());
            user.setDeptCode(employee.getDepartmentCode());
            user.setDeptName(employee.getDepartmentName());
            user.setDeptNameEn(employee.getEnDepartmentName());
            user.setGrdCode(employee.getTitleCode());
            user.setGrdName(employee.getTitleName());
            user.setGrdNameEn(employee.getEnTitleName());
            // Taken as given, with no check that the id names a known time zone.
            user.setTimeZoneId(employee.getTimeZone());
            users.add(user);
        }
        return users;
    }

    /**
     * A user from the EP fields of the single sign-on data.
     */
    public static User transferBySsoData(Map<String, String> ssoData) {
        User user = new User();
        // Map.get returns null for a missing key, so absent EP fields leave nulls; a map holding
        // only EP_USERID and EP_LOGINID gives a user with just those two ids set. ssoData itself
        // must not be null.
        user.setUserId(ssoData.get("EP_USERID"));
        user.setKnoxId(ssoData.get("EP_LOGINID"));
        user.setUserName(ssoData.get("EP_USERNAME"));
        user.setDisplayName(ssoData.get("EP_USERNAME"));
        user.setUserNameEn(ssoData.get("EP_USERNAME_EN"));
        user.setEmail(ssoData.get("EP_MAIL"));
        user.setEmpNo(ssoData.get("EP_EMPNO"));
        user.setCompCode(ssoData.get("EP_COMPID"));
        user.setCompName(ssoData.get("EP_COMPNAME"));
        user.setDeptCode(ssoData.get("EP_DEPTID"));
        user.setDeptName(ssoData.get("EP_DEPTNAME"));
        user.setGrdName(ssoData.get("EP_GRDNAME"));
        user.setMobile(ssoData.get("EP_MOBILE"));
        return user;
    }
}
