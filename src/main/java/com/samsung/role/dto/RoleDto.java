/*
 * Lombok @Data generates accessors, equals, hashCode and toString for these lists. Each list
 * starts empty, so a getter returns an empty list rather than null until a setter replaces it.
 */
package com.samsung.role.dto;

import com.samsung.role.entity.Role;
import com.samsung.role.entity.UserRole;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class RoleDto {

    private List<Role> roles = new ArrayList<>();
    private List<UserRole> userRoles = new ArrayList<>();
    private List<String> roleIds = new ArrayList<>();
    private List<String> userIds = new ArrayList<>();
    private List<String> fromDate = new ArrayList<>();
    private List<String> thruDate = new ArrayList<>();
}
