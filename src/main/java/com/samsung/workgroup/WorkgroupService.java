/*
 * Contract for managing workgroups and the roles and menus attached to each one; role and menu
 * operations take the owning workgroupId plus a list, so one call covers many rows.
 */
package com.samsung.workgroup;

import com.samsung.core.entity.PagingResult;
import com.samsung.workgroup.dto.WorkgroupMenuDto;
import com.samsung.workgroup.dto.WorkgroupSearchDto;
import com.samsung.workgroup.entity.Workgroup;
import com.samsung.workgroup.entity.WorkgroupRole;

import java.util.List;

public interface WorkgroupService {

	PagingResult<Workgroup> getWorkgroupPagingList(WorkgroupSearchDto workgroupSearchDto);

	Workgroup getWorkgroup(String workgroupId);

	void insertWorkgroup(Workgroup workgroup);

	void updateWorkgroup(Workgroup workgroup);

	/**
	 * Takes a list so several workgroups can be deleted in one call.
	 */
	void deleteWorkgroup(List<String> workgroupIds);

	List<WorkgroupRole> getWorkgroupRoleList(String workgroupId);

	void insertWorkgroupRoleList(String workgroupId, List<WorkgroupRole> workgroupRoleList);

	void updateWorkgroupRoleList(String workgroupId, List<WorkgroupRole> workgroupRoleList);

	void deleteWorkgroupRoleList(String workgroupId, List<String> workgroupRoleIdList);

	/**
	 * This method, deleteWorkgroupRoleByUserRoleId and deleteWorkgroupMenuByMenuId key on a user,
	 * user-role or menu ID rather than a workgroup ID, so callers can remove related entries
	 * without knowing the workgroup.
	 */
	void deleteUserMenuByUserId(String userId);

	void deleteWorkgroupRoleByUserRoleId(String userRoleId);

	List<WorkgroupMenuDto> getWorkgroupMenuList(String workgroupId);

	void insertWorkgroupMenuList(String workgroupId, List<WorkgroupMenuDto> workgroupMenuDtoList);

	void updateWorkgroupMenuList(String workgroupId, List<WorkgroupMenuDto> workgroupMenuDtoList);

	void deleteWorkgroupMenuList(String workgroupId, List<String> workgroupMenuIds);

	void deleteWorkgroupMenuByMenuId(String menuId);

}
