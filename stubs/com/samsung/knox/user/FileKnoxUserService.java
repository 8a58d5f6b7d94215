/*
 * Stand-in for the Knox directory, which can't be had here: it reads a JSON array of Employee
 * from the file that knox.employees-file names and searches it in memory.
 */
package com.samsung.knox.user;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.samsung.knox.user.entity.Employee;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.function.Predicate;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class FileKnoxUserService implements KnoxUserService {

    private final Employee[] employees;

    public FileKnoxUserService(@Value("${knox.employees-file:stubs/knox-employees.json}") String employeesFile) throws IOException {
        this.employees = new ObjectMapper().readValue(new File(employeesFile), Employee[].class);
    }

    @Override
    public Employee[] getKnoxEmployeesByEpId(String epId) {
        return find(employee -> StringUtils.equals(employee.getEpId(), epId));
    }

    @Override
    public Employee[] getKnoxEmployeesByKnoxId(String knoxId) {
        return find(employee -> StringUtils.equalsIgnoreCase(employee.getUserId(), knoxId));
    }

    /**
     * Part of the Korean or English name.
     */
    @Override
    public Employee[] getKnoxEmployeesByUserName(String userName) {
        return find(employee -> StringUtils.isNotEmpty(userName) && (StringUtils.containsIgnoreCase(employee.getFullName(), userName)
            || StringUtils.containsIgnoreCase(employee.getEnFullName(), userName)));
    }

    @Override
    public Employee[] getKnoxEmployeesByFullName(String fullName) {
        return find(employee -> StringUtils.equals(employee.getFullName(), fullName));
    }

    @Override
    public Employee[] getKnoxEmployeesByEmail(String email) {
        return find(employee -> StringUtils.equalsIgnoreCase(employee.getEmailAddress(), email));
    }

    private Employee[] find(Predicate<Employee> match) {
        return Arrays.stream(employees).filter(match).toArray(Employee[]::new);
    }
}
