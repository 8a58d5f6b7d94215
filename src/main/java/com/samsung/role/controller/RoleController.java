/*
 * Exposes role management over REST under /auth: roles themselves, the users and workgroups linked
 * to a role, and the roles linked to a user. Almost every handler passes its request data to
 * RoleService and returns what the service gives back. The one exception, userRoleInfo, fills a
 * missing expiry date on each user role by adding defaultPeriod months to its start date, in the
 * response only. Several handlers take an id in the path but hand the service only the request
 * body, so the body entries must carry those ids themselves.
 */
package com.samsung.role.controller;

import com.samsung.core.entity.PagingResult;
import com.samsung.role.RoleService;
import com.samsung.role.dto.RoleSearchDto;
import com.samsung.role.entity.Role;
import com.samsung.role.entity.UserRole;
import com.samsung.workgroup.dto.WorkgroupSearchDto;
import com.samsung.workgroup.entity.WorkgroupRole;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/auth")
public class RoleController {
    private final RoleService roleService;

    public RoleController(RoleService roleService) {
        this.roleService = roleService;
    }

    /**
     * Number of months added to a start date when a user role has no thru date. It is 24 unless
     * the user.valid-default-period property sets it.
     */
    @Value("${user.valid-default-period:24}")
    private int defaultPeriod;

    /**
     * 역할명 목록 조회
     *
     * @return List<Role>
     */
    @Operation(summary = "역할명 목록 조회(회원가입 시 역할 선택용)")
    @GetMapping(value = "/noauth/roles")
    public List<Role> getRoleNameList() {
        return roleService.getRoleNameList();
    }
    /**
     * Role 목록 조회
     *
     * @param roleSearchDto
     */
    @Operation(summary = "역할 목록 조회(페이징)")
    @GetMapping(value = "/roles-with-paging")
    public PagingResult<Role> getRolePagingList(
            @Parameter(description = "정렬기준", required = true) @RequestParam(value = "orderBy", defaultValue = "ROLE_NAME") String orderBy,
            @ModelAttribute RoleSearchDto roleSearchDto) {
        // Overwrites whatever the DTO binding left in orderBy, so a request without the parameter
        // still sorts by ROLE_NAME.
        roleSearchDto.setOrderBy(orderBy);
        return roleService.getRolePagingList(roleSearchDto);
    }

    /**
     * Role 정보 상세조회
     *
     * @param roleId
     */
    @Operation(summary = "역할 상세정보 조회")
    @GetMapping(value = "/roles/{roleId}")
    public Role getRole(
            @Parameter(description = "역할 ID") @PathVariable String roleId) {
        return roleService.getRole(roleId);
    }

    /**
     * 역할 등록
     *
     * @param role
     */
    @Operation(summary = "역할 등록")
    @PostMapping(value = "/roles")
    public void insertRole(
            @Parameter(description = "역할 정보") @RequestBody Role role) {
        roleService.insertRole(role);
    }

    /**
     * Role 정보 수정
     *
     * @param roleId
     * @param role
     */
    @Operation(summary = "역할 수정")
    @PutMapping(value = "/roles/{roleId}")
    public void updateRole(
            @Parameter(description = "역할 ID") @PathVariable String roleId,
            @Parameter(description = "역할 정보") @RequestBody Role role) {
        // The roleId path variable is not forwarded, since updateRole receives only the body.
        // Which role is updated therefore depends on the id the body carries.
        roleService.updateRole(role);
    }

    /**
     * 역할 삭제
     *
     * @param roleIds
     */
    @Operation(summary = "역할 삭제")
    @DeleteMapping(value = "/roles")
    public void deleteRole(
            @Parameter(description = "역할 ID 목록", required = true) @RequestBody(required = true) List<String> roleIds) {
        // The body is required, so Spring rejects a DELETE without one before this line runs. An
        // empty JSON array still reaches the service.
        roleService.deleteRole(roleIds);
    }

    /**
     * Role별 User 목록 조회
     *
     * @param roleId
     * @param roleSearchDto
     */
    @Operation(summary = "역할-사용자 목록 조회(페이징)")
    @GetMapping(value = "/roles/{roleId}/users-with-paging")
    public PagingResult<UserRole> getRoleUserPagingList(
            @Parameter(description = "역할 ID", required = true) @PathVariable String roleId,
            @Parameter(description = "정렬기준", required = true) @RequestParam(value = "orderBy", defaultValue = "USER_NAME") String orderBy,
            @ModelAttribute RoleSearchDto roleSearchDto) {
        roleSearchDto.setOrderBy(orderBy);
        // roleId is not passed explicitly. Spring's @ModelAttribute binding also applies URI
        // template variables, so roleId reaches the search only if the DTO has a matching roleId
        // property.
        return roleService.getRoleUserPagingList(roleSearchDto);
    }

    /**
     * 역할-사용자 존재 여부 확인
     *
     * @param roleId     roleId
     * @param userId     userId
     * @return boolean
     */
    @Operation(summary = "역할-사용자 존재 여부")
    @GetMapping(value = "/roles/{roleId}/users-existence/{userId:.+}")
    public boolean checkRoleUserExistence(
            @Parameter(description = "역할 ID", required = true) @PathVariable String roleId,
            @Parameter(description = "사용자 ID", required = true) @PathVariable String userId) {

        // The {userId:.+} mapping lets the last path segment keep its dots, so suffix pattern
        // matching does not cut an id at a dot.
        return roleService.checkRoleUserExistence(roleId, userId);
    }

    /**
     * 역할-사용자 등록
     *
     * @param roleId       roleID
     * @param userRoleList List<UserRole>
     */
    @Operation(summary = "역할-사용자 등록")
    @PostMapping(value = "/roles/{roleId}/users")
    public void insertRoleUserList(
            @Parameter(description = "역할 ID") @PathVariable String roleId,
            @Parameter(description = "역할-사용자 목록") @RequestBody List<UserRole> userRoleList) {
        // roleId from the path is not forwarded, so each UserRole in the body must name its own
        // role. This is the same service call as the user-side insert below.
        roleService.insertUserRoleList(userRoleList);
    }

    /**
     * 역할-사용자 수정
     *
     * @param roleId       roleID
     * @param userRoleList List<UserRole>
     */
    @Operation(summary = "역할-사용자 수정")
    @PutMapping(value = "/roles/{roleId}/users")
    public void updateRoleUserList(
            @Parameter(description = "역할 ID") @PathVariable String roleId,
            @Parameter(description = "역할-사용자 목록") @RequestBody List<UserRole> userRoleList) {
        // As with the insert, only the body reaches the service, so the path roleId does not limit
        // which links are updated.
        roleService.updateUserRoleList(userRoleList);
    }

    /**
     * 역할-사용자 삭제
     *
     * @param roleId  roleId
     * @param userIds List<String>
     */
    @Operation(summary = "역할-사용자 삭제")
    @DeleteMapping(value = "/roles/{roleId}/users")
    public void deleteRoleUser(
            @Parameter(description = "역할 ID") @PathVariable String roleId,
            @Parameter(description = "사용자 ID 목록") @RequestBody List<String> userIds) {
        // Unlike insert and update, the role id here comes from the path, and the body holds only
        // user ids.
        roleService.deleteRoleUserList(roleId, userIds);
    }


    /**
     * 역할-업무그룹 목록 조회
     *
     * @param roleId
     * @param workgroupSearchDto
     */
    @Operation(summary = "역할-업무그룹 목록 조회")
    @GetMapping(value = "/roles/{roleId}/workgroups")
    public List<WorkgroupRole> getRoleWorkgroupList(
            @Parameter(description = "역할 ID", required = true) @PathVariable String roleId,
            @Parameter(description = "정렬기준", required = true) @RequestParam(value = "orderBy", defaultValue = "WORKGROUP_NAME") String orderBy,
            @ModelAttribute WorkgroupSearchDto workgroupSearchDto) {
        workgroupSearchDto.setOrderBy(orderBy);
        // The path roleId reaches the search only through @ModelAttribute binding of URI
        // variables, as in the role-user listing.
        return roleService.getRoleWorkgroupList(workgroupSearchDto);
    }

    /**
     * 역할-업무그룹 등록
     *
     * @param roleId            roleID
     * @param workgroupRoleList List<WorkgroupRole>
     */
    @Operation(summary = "역할-업무그룹 등록")
    @PostMapping(value = "/roles/{roleId}/workgroups")
    public void insertRoleWorkgroupList(
            @Parameter(description = "역할 ID") @PathVariable String roleId,
            @Parameter(description = "역할-업무그룹 목록") @RequestBody List<WorkgroupRole> workgroupRoleList) {
        // Only the body is forwarded, so each WorkgroupRole must carry its role id.
        roleService.insertRoleWorkgroupList(workgroupRoleList);
    }

    /**
     * 역할-업무그룹 삭제
     *
     * @param roleId      roleId
     * @param workgroupIds List<String>
     */
    @Operation(summary = "역할-업무그룹 삭제")
    @DeleteMapping(value = "/roles/{roleId}/workgroups")
    public void deleteRoleWorkgroupList(
            @Parameter(description = "역할 ID") @PathVariable String roleId,
            @Parameter(description = "업무그룹 ID 목록") @RequestBody List<String> workgroupIds) {

        // The role id comes from the path, and the body lists the workgroup ids to unlink.
        roleService.deleteRoleWorkgroupList(roleId, workgroupIds);
    }

    /**
     * 유저별 등록된 역할들을 조회
     *
     * @param userId String
     * @return List<UserRole>
     */
    @Operation(summary = "사용자-역할 조회")
    @GetMapping(value = "/users/{userId}/roles")
    public List<UserRole> userRoleInfo(
            @Parameter(description = "EP ID", required = true) @PathVariable String userId) throws ParseException {

        // The service's objects are edited in place and returned. The filled thru dates are never
        // written back, so stored rows keep their empty value.
        List<UserRole> userRoles = roleService.getUserRoleList(userId);

        // 만료일자가 등록 안되어 있을경우 설정
        DateFormat df = new SimpleDateFormat("yyyyMMdd");
        // The formatter and calendar are created per request because SimpleDateFormat and Calendar
        // are not thread-safe. setTime on each pass replaces the previous role's value in the
        // reused calendar.
        Calendar cal = Calendar.getInstance();
        for (UserRole userRole : userRoles) {
            // Null and an empty string both count as missing, and a present thru date is returned
            // unchanged.
            if (userRole.getThruDate() == null || userRole.getThruDate().isEmpty()) {
                // fromDate must be in yyyyMMdd form, and an unparsable value throws ParseException
                // out of the handler. The formatter is lenient by default, so out-of-range digits
                // roll over instead of failing.
                Date date = df.parse(userRole.getFromDate());
                cal.setTime(date);
                // Calendar.add clamps the day when the target month is shorter. With the default
                // 24, a start on 29 February ends on 28 February two years later.
                cal.add(Calendar.MONTH, defaultPeriod);

                userRole.setThruDate(df.format(cal.getTime()));
            }
        }
        return userRoles;
    }

    /**
     * 사용자-역할 등록
     *
     * @param userId       userID
     * @param userRoleList List<UserRole>
     */
    @Operation(summary = "사용자-역할 등록")
    @PostMapping(value = "/users/{userId}/roles")
    public void insertUserRoleList(
            @Parameter(description = "사용자 ID") @PathVariable String userId,
            @Parameter(description = "사용자-역할 목록") @RequestBody List<UserRole> userRoleList) {
        // userId from the path is not forwarded, so each UserRole must name its own user. This is
        // the same service call as the role-side insert above.
        roleService.insertUserRoleList(userRoleList);
    }


    /**
     * 사용자-역할 수정
     *
     * @param userId       userID
     * @param userRole List<UserRole>
     */
    @Operation(summary = "사용자-역할 수정")
    @PutMapping(value = "/users/{userId}/roles")
    public void updateUserRoleList(
            @Parameter(description = "사용자 ID") @PathVariable String userId,
            @Parameter(description = "사용자-역할 정보") @RequestBody List<UserRole> userRole) {
        // Same as the role-side update: only the body reaches the service.
        roleService.updateUserRoleList(userRole);
    }
    
    /**
     * 사용자-역할 삭제
     *
     * @param userId       userID
     * @param roleId roleID
     */
    @Operation(summary = "사용자-역할 삭제(단건)")
    @DeleteMapping(value = "/users/{userId}/roles/{roleId}")
    public void deleteUserRole(
            @Parameter(description = "사용자 ID") @PathVariable String userId,
            @Parameter(description = "역할 ID") @PathVariable String roleId) {
        // Arguments are passed in userId, roleId order, matching the service signature.
        roleService.deleteUserRole(userId, roleId);
    }
    
    /**
     * 사용자-역할 삭제
     *
     * @param userId       userID
     * @param roleIdList List<String>
     */
    @Operation(summary = "사용자-역할 삭제(여러건)")
    @DeleteMapping(value = "/users/{userId}/roles")
    public void deleteUserRoleList(
            @Parameter(description = "사용자ID") @PathVariable String userId,
            @Parameter(description = "역할ID 목록") @RequestBody List<String> roleIdList) {
        // The user id comes from the path, and the body lists the role ids to remove from that
        // user.
        roleService.deleteUserRoleList(userId, roleIdList);
    }
}
