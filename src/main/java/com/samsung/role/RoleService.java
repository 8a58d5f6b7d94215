/*
 * Declares the role operations that RoleController calls. They cover role records, role-user
 * links, role-workgroup links and per-user role lookups, plus checks for a user's membership in a
 * role and for system administrator status. Ids are passed as strings, and paged reads take a
 * search DTO and return a PagingResult.
 */
package com.samsung.role;

import com.samsung.core.entity.PagingResult;
import com.samsung.role.dto.RoleSearchDto;
import com.samsung.role.entity.Role;
import com.samsung.role.entity.UserRole;
import com.samsung.workgroup.dto.WorkgroupSearchDto;
import com.samsung.workgroup.entity.WorkgroupRole;

import java.util.List;

public interface RoleService {

    List<Role> getRoleNameList();

    PagingResult<Role> getRolePagingList(RoleSearchDto roleSearchDto);

    Role getRole(String roleId);

    void insertRole(Role role);

    void updateRole(Role role);

    void deleteRole(List<String> roleIds);


    PagingResult<UserRole> getRoleUserPagingList(RoleSearchDto roleSearchDto);

    List<UserRole> getUserRoleList(String userId);

    boolean checkRoleUserExistence(String roleId, String userId);

    void insertUserRoleList(List<UserRole> userRoleList);
    
    void updateUserRoleList(List<UserRole> userRoleList);

    void deleteRoleUserList(String roleId, List<String> userIds);


    List<WorkgroupRole> getRoleWorkgroupList(WorkgroupSearchDto workgroupSearchDto);

    void insertRoleWorkgroupList(List<WorkgroupRole> workgroupRoleList);

    void deleteRoleWorkgroupList(String roleId, List<String> workgroupIds);

    void deleteUserRole(String userId, String roleId);

    void deleteUserRoleList(String userId, List<String> roleIdList);

    void deleteUserRoleByUserId(String userId);

    boolean isSystemAdmin(String userId);
    
    List<String> getRoleIdListByUserId(String userId);
}
