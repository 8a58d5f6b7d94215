/*
 * Role service that mostly forwards to RoleDao, UserRoleDao and WorkgroupRoleDao, adding only
 * loops over lists and count-to-boolean checks. Write methods carry Spring's @Transactional, so
 * every statement issued by one call, including every pass of a loop, shares one transaction. They
 * roll back together if an unchecked exception escapes.
 */
package com.samsung.role.impl;

import com.samsung.core.entity.PagingResult;
import com.samsung.role.RoleService;
import com.samsung.role.dao.RoleDao;
import com.samsung.role.dao.UserRoleDao;
import com.samsung.role.dto.RoleSearchDto;
import com.samsung.role.entity.Role;
import com.samsung.role.entity.UserRole;
import com.samsung.workgroup.dao.WorkgroupRoleDao;
import com.samsung.workgroup.dto.WorkgroupSearchDto;
import com.samsung.workgroup.entity.WorkgroupRole;

import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class RoleServiceImpl implements RoleService {

    private final RoleDao roleDao;
    private final UserRoleDao userRoleDao;
    private final WorkgroupRoleDao workgroupRoleDao;

    public RoleServiceImpl(RoleDao roleDao, UserRoleDao userRoleDao, WorkgroupRoleDao workgroupRoleDao) {
        this.roleDao = roleDao;
        this.userRoleDao = userRoleDao;
        this.workgroupRoleDao = workgroupRoleDao;
    }

    @Override
    public List<Role> getRoleNameList() {
        return roleDao.getRoleNameList();
    }

    @Override
    public PagingResult<Role> getRolePagingList(RoleSearchDto roleSearchDto) {
        return roleDao.getRolePagingList(roleSearchDto);
    }

    @Override
    public Role getRole(String roleId) {
        return roleDao.getRole(roleId);
    }

    @Override
    @Transactional
    public void insertRole(Role role) {
        roleDao.insertRole(role);
    }

    @Override
    @Transactional
    public void updateRole(Role role) {
        roleDao.updateRole(role);
    }

    @Override
    @Transactional
    public void deleteRole(List<String> roleIds) {
        roleDao.deleteRole(roleIds);
    }

    @Override
    public PagingResult<UserRole> getRoleUserPagingList(RoleSearchDto roleSearchDto) {
        // Both the paging and the counting happen in UserRoleDao; the service adds nothing.
        return userRoleDao.getRoleUserPagingList(roleSearchDto);
    }

    @Override
    public List<UserRole> getUserRoleList(String userId) {
        return userRoleDao.getUserRoleList(userId);
    }

    @Override
    public boolean checkRoleUserExistence(String roleId, String userId) {
        int userCnt = userRoleDao.selectRoleUser(roleId, userId);
        // A count of 1 or more gives true, and 0 gives false.
        return userCnt != 0;
    }

    @Override
    @Transactional
    public void insertUserRoleList(List<UserRole> userRoleList) {
        userRoleDao.insertUserRoleList(userRoleList);
    }

    @Override
    @Transactional
    public void updateUserRoleList(List<UserRole> userRoleList) {
        userRoleDao.updateUserRoleList(userRoleList);
    }

    @Override
    @Transactional
    public void deleteRoleUserList(String roleId, List<String> userIdList) {
        // Removes one role from each listed user; the DAO takes userId first, then roleId. An
        // empty list deletes nothing.
        for(String userId : userIdList) {
            userRoleDao.deleteUserRole(userId, roleId);
        }
    }

    @Override
    @Transactional
    public void deleteUserRole(String userId, String roleId) {
        userRoleDao.deleteUserRole(userId, roleId);
    }

    @Override
    @Transactional
    public void deleteUserRoleList(String userId, List<String> roleIdList) {
        // Mirror of deleteRoleUserList with one user and many roles, issuing one delete per role
        // id.
        for(String roleId : roleIdList) {
            userRoleDao.deleteUserRole(userId, roleId);
        }
    }

    @Override
    @Transactional
    public void deleteUserRoleByUserId(String userId) {
        userRoleDao.deleteUserRoleByUserId(userId);
    }

    @Override
    public List<WorkgroupRole> getRoleWorkgroupList(WorkgroupSearchDto workgroupSearchDto) {
        return workgroupRoleDao.getRoleWorkgroupList(workgroupSearchDto);
    }

    @Override
    @Transactional
    public void insertRoleWorkgroupList(List<WorkgroupRole> workgroupRoleList) {
        for (WorkgroupRole workgroupRole : workgroupRoleList) {
            // userRoleId is filled from roleId before each insert, which changes the caller's
            // objects. If the third of five inserts fails, the first two roll back with the
            // transaction.
            workgroupRole.setUserRoleId(workgroupRole.getRoleId());
            workgroupRoleDao.insertWorkgroupRole(workgroupRole);
        }
    }

    @Override
    @Transactional
    public void deleteRoleWorkgroupList(String roleId, List<String> workgroupIds) {
        for (String workgroupId : workgroupIds) {
            // One delete runs per workgroup id for the given role; the DAO takes the workgroup id
            // first.
            workgroupRoleDao.deleteWorkgroupRole(workgroupId, roleId);
        }
    }

    @Override
    public boolean isSystemAdmin(String userId) {
        // True when the user's system-admin count is non-zero; a count of 2 gives true and 0 gives
        // false.
        return userRoleDao.getSystemAdmin(userId) != 0;
    }

    @Override
    public List<String> getRoleIdListByUserId(String userId) {
        return roleDao.getRoleIdListByUserId(userId);
    }
}
