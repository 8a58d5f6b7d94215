/*
 * Workgroup service that delegates to three DAOs: WorkgroupDao for workgroup records,
 * WorkgroupRoleDao for role and user mappings, and WorkgroupMenuDao for per-menu authorizations.
 * Every write method is @Transactional, so each loop over a list of ids or rows commits as one
 * unit or rolls back on a runtime exception. Menu permissions are stored as one row per menu and
 * authorization id. Reads fold those rows into one WorkgroupMenuDto per menu, and updates compare
 * each menu against every AuthorizationType value.
 */
package com.samsung.workgroup.impl;

import com.samsung.authorizaion.enums.AuthorizationType;
import com.samsung.authorizaion.enums.RoleMappingType;
import com.samsung.core.entity.PagingResult;
import com.samsung.workgroup.WorkgroupService;
import com.samsung.workgroup.dao.WorkgroupDao;
import com.samsung.workgroup.dao.WorkgroupMenuDao;
import com.samsung.workgroup.dao.WorkgroupRoleDao;
import com.samsung.workgroup.dto.WorkgroupMenuDto;
import com.samsung.workgroup.dto.WorkgroupSearchDto;
import com.samsung.workgroup.entity.Workgroup;
import com.samsung.workgroup.entity.WorkgroupMenu;
import com.samsung.workgroup.entity.WorkgroupRole;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class WorkgroupServiceImpl implements WorkgroupService {
    private final WorkgroupDao workgroupDao;
    private final WorkgroupRoleDao workgroupRoleDao;
    private final WorkgroupMenuDao workgroupMenuDao;

    public WorkgroupServiceImpl(WorkgroupDao workgroupDao, WorkgroupRoleDao workgroupRoleDao, WorkgroupMenuDao workgroupMenuDao) {
        this.workgroupDao = workgroupDao;
        this.workgroupRoleDao = workgroupRoleDao;
        this.workgroupMenuDao = workgroupMenuDao;
    }


    @Override
    public PagingResult<Workgroup> getWorkgroupPagingList(WorkgroupSearchDto workgroupSearchDto) {
        return workgroupDao.getWorkgroupPagingList(workgroupSearchDto);
    }

    @Override
    public Workgroup getWorkgroup(String workgroupId) {
        return workgroupDao.getWorkgroup(workgroupId);
    }

    @Override
    @Transactional
    public void insertWorkgroup(Workgroup workgroup) {
        workgroupDao.insertWorkgroup(workgroup);
    }

    @Override
    @Transactional
    public void updateWorkgroup(Workgroup workgroup) {
       workgroupDao.updateWorkgroup(workgroup);
    }

    @Override
    @Transactional
    public void deleteWorkgroup(List<String> workgroupIds) {
        // Each id is deleted in turn inside the one transaction; an empty list does nothing.
        for (String workgroupId : workgroupIds) {
            workgroupDao.deleteWorkgroup(workgroupId);
        }
    }

    @Override
    public List<WorkgroupRole> getWorkgroupRoleList(String workgroupId) {
        // Role mappings come first, and user mappings are appended to the same list the DAO
        // returned.
        List<WorkgroupRole> workgroupRoles = workgroupRoleDao.getWorkgroupRoleList(workgroupId);
        List<WorkgroupRole> workgroupUsers = workgroupRoleDao.getWorkgroupUserList(workgroupId);

        if(workgroupUsers != null)
            workgroupRoles.addAll(workgroupUsers);

        return workgroupRoles;
    }

    @Override
    @Transactional
    public void insertWorkgroupRoleList(String workgroupId, List<WorkgroupRole> workgroupRoleList) {
        for(WorkgroupRole workgroupRole : workgroupRoleList) {
            // userRoleId holds the role id for ROLE rows and the user id for USER rows; for any
            // other type it is left as sent.
            if(RoleMappingType.ROLE.toString().equals(workgroupRole.getType())) {
                workgroupRole.setUserRoleId(workgroupRole.getRoleId());
            } else if(RoleMappingType.USER.toString().equals(workgroupRole.getType())) {
                workgroupRole.setUserRoleId(workgroupRole.getUserId());
            }
            // The method argument overrides any workgroupId already on the incoming rows.
            workgroupRole.setWorkgroupId(workgroupId);
            workgroupRoleDao.insertWorkgroupRole(workgroupRole);
        }
    }

    @Override
    @Transactional
    public void updateWorkgroupRoleList(String workgroupId, List<WorkgroupRole> workgroupRoleList) {
        for(WorkgroupRole workgroupRole : workgroupRoleList) {
            workgroupRole.setWorkgroupId(workgroupId);
            // userRoleId is the role id or the user id, as type says, as on insert.
            workgroupRole.setUserRoleId(RoleMappingType.ROLE.toString().equals(workgroupRole.getType()) ? workgroupRole.getRoleId() : workgroupRole.getUserId());
            workgroupRoleDao.updateWorkgroupRole(workgroupRole);
        }
    }

    @Override
    @Transactional
    public void deleteWorkgroupRoleList(String workgroupId, List<String> workgroupRoleIdList) {
        // Each id is removed as a (workgroupId, userRoleId) pair, so only mappings in the given
        // workgroup are touched.
        for(String workgroupRoleId : workgroupRoleIdList) {
            workgroupRoleDao.deleteWorkgroupRole(workgroupId, workgroupRoleId);
        }
    }

    @Override
    @Transactional
    public void deleteUserMenuByUserId(String userId) {
        workgroupMenuDao.deleteUserMenuByUserId(userId);
    }

    @Override
    @Transactional
    public void deleteWorkgroupRoleByUserRoleId(String workgroupRoleId) {
        workgroupRoleDao.deleteWorkgroupRoleByUserRoleId(workgroupRoleId);
    }

    @Override
    public List<WorkgroupMenuDto> getWorkgroupMenuList(String workgroupId) {
        List<WorkgroupMenuDto> workgroupMenuDtoList = new ArrayList<>();
        // Tracks the menu id of the previous row so that consecutive rows of the same menu can be
        // merged.
        String beforeMenuId = "";

        // Grouping assumes rows of the same menu are adjacent; rows arriving as A, B, A would give
        // two separate entries for menu A.
        List<WorkgroupMenu> workgroupMenuList = workgroupMenuDao.getWorkgroupMenuList(workgroupId);

        for (WorkgroupMenu workgroupMenu : workgroupMenuList) {
            String currentMenuId = workgroupMenu.getSysResourceId();

            // A new menu id opens a DTO seeded with this row's authorization, and the joined
            // menu's label becomes menuFullPath.
            if(!beforeMenuId.equals(currentMenuId)) {
                WorkgroupMenuDto workgroupMenuDto = new WorkgroupMenuDto();
                List<String> authorizationIdList = new ArrayList<>();

                authorizationIdList.add(workgroupMenu.getAuthorizationId());
                workgroupMenuDto.setMenuId(workgroupMenu.getSysResourceId());
                workgroupMenuDto.setMenuFullPath(workgroupMenu.getMenu().getLabel());
                workgroupMenuDto.setAuthorizationIdList(authorizationIdList);

                workgroupMenuDtoList.add(workgroupMenuDto);
            } else {
                // Same menu as the previous row, so the authorization is added to the last DTO;
                // for example, rows (M1, a1) and (M1, a2) give one DTO for M1 with [a1, a2].
                WorkgroupMenuDto workgroupMenuDto = workgroupMenuDtoList.get(workgroupMenuDtoList.size() - 1);
                workgroupMenuDto.getAuthorizationIdList().add(workgroupMenu.getAuthorizationId());
            }
            beforeMenuId = currentMenuId;
        }
        return workgroupMenuDtoList;
    }

    @Override
    @Transactional
    public void insertWorkgroupMenuList(String workgroupId, List<WorkgroupMenuDto> workgroupMenuDtoList) {
        for(WorkgroupMenuDto workgroupMenuDto : workgroupMenuDtoList) {
            WorkgroupMenu workgroupMenu = new WorkgroupMenu();
            workgroupMenu.setWorkgroupId(workgroupId);
            workgroupMenu.setSysResourceId(workgroupMenuDto.getMenuId());
            // One WorkgroupMenu object is reused with only its authorization id changing, so a
            // menu with ids [a1, a2] yields two inserted rows. An empty list inserts nothing for
            // that menu, and a null list throws NullPointerException.
            for(String authId : workgroupMenuDto.getAuthorizationIdList()) {
                workgroupMenu.setAuthorizationId(authId);
                workgroupMenuDao.insertWorkgroupMenu(workgroupMenu);
            }
        }
    }

    @Override
    @Transactional
    public void updateWorkgroupMenuList(String workgroupId, List<WorkgroupMenuDto> workgroupMenuDtoList) {
        List<String> authIdList = new ArrayList<>();
        // Every AuthorizationType value is checked, not just the requested ones, so authorizations
        // dropped from the request can be found and removed.
        for(AuthorizationType authType : AuthorizationType.values()) {
            authIdList.add(authType.toString());
        }
        for (WorkgroupMenuDto workgroupMenuDto : workgroupMenuDtoList) {
            WorkgroupMenu workgroupMenu = new WorkgroupMenu();
            workgroupMenu.setWorkgroupId(workgroupId);
            workgroupMenu.setSysResourceId(workgroupMenuDto.getMenuId());
            for(String authId : authIdList) {
                workgroupMenu.setAuthorizationId(authId);
                // For each menu and authorization, a row that is absent but requested is inserted,
                // one that is present but not requested is deleted, and otherwise nothing changes.
                // For example, stored {a1} with requested [a2] deletes a1 and inserts a2.
                // Requested ids that match no AuthorizationType value are never inserted.
                int cnt = workgroupMenuDao.getWorkgroupMenuCntByAuthId(workgroupMenu);
                if(cnt == 0) {
                    if(workgroupMenuDto.getAuthorizationIdList().contains(authId)) {
                        workgroupMenuDao.insertWorkgroupMenu(workgroupMenu);
                    }
                } else {
                    if(!workgroupMenuDto.getAuthorizationIdList().contains(authId)) {
                        workgroupMenuDao.deleteWorkgroupMenu(workgroupMenu);
                    }
                }
            }
        }
    }

    @Override
    @Transactional
    public void deleteWorkgroupMenuList(String workgroupId, List<String> workgroupMenuIdList) {
        // Each id is a menu id; only workgroupId and sysResourceId are set, so the delete is not
        // narrowed to an authorization id.
        for(String workgroupMenuId : workgroupMenuIdList) {
            WorkgroupMenu workgroupMenu = new WorkgroupMenu();
            workgroupMenu.setWorkgroupId(workgroupId);
            workgroupMenu.setSysResourceId(workgroupMenuId);
            workgroupMenuDao.deleteWorkgroupMenu(workgroupMenu);
        }
    }

    @Override
    @Transactional
    public void deleteWorkgroupMenuByMenuId(String menuId) {
        // Only the menu id is set, leaving workgroupId and authorizationId unset on the parameter
        // object.
        WorkgroupMenu workgroupMenu = new WorkgroupMenu();
        workgroupMenu.setSysResourceId(menuId);
        workgroupMenuDao.deleteWorkgroupMenu(workgroupMenu);
    }
}
