package com.samsung.knox.user;

import com.samsung.knox.user.entity.Employee;

/**
 * The Knox directory: each lookup answers the employees whose field matches, none as an empty array.
 */
public interface KnoxUserService {

    Employee[] getKnoxEmployeesByEpId(String epId);

    Employee[] getKnoxEmployeesByKnoxId(String knoxId);

    Employee[] getKnoxEmployeesByUserName(String userName);

    Employee[] getKnoxEmployeesByFullName(String fullName);

    Employee[] getKnoxEmployeesByEmail(String email);
}
