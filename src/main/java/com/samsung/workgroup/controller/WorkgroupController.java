/*
 * Exposes workgroup management as REST endpoints under /auth, covering workgroups, then their
 * roles, then their menus. Every handler forwards its bound arguments to WorkgroupService and adds
 * no checks of its own, so the controller rejects nothing beyond what Spring's binding rejects.
 * Void handlers return an empty body, and exceptions from the service propagate to Spring's error
 * handling.
 */
package com.samsung.workgroup.controller;

import com.samsung.core.entity.PagingResult;
import com.samsung.workgroup.WorkgroupService;
import com.samsung.workgroup.dto.WorkgroupMenuDto;
import com.samsung.workgroup.dto.WorkgroupSearchDto;
import com.samsung.workgroup.entity.Workgroup;
import com.samsung.workgroup.entity.WorkgroupRole;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;

import java.util.List;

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
@RequestMapping("/auth")
public class WorkgroupController {
	
	/**
	 * Injected through the constructor, which Spring uses automatically because it is the only
	 * one.
	 */
	private final WorkgroupService workgroupService;
	
	public WorkgroupController(WorkgroupService workgroupService) {
		this.workgroupService = workgroupService;
	}
	
	@Operation(summary = "업무그룹 목록 조회(페이징)")
	@GetMapping("/workgroups-with-paging")
	public PagingResult<Workgroup> getWorkgroupPagingList(
			@Parameter(description = "정렬기준", required = true) @RequestParam(value = "orderBy", required = true, defaultValue = "WORKGROUP_NAME") String orderBy,
			@ModelAttribute WorkgroupSearchDto workgroupSearchDto) {
		
		// Search criteria are bound from the query string into WorkgroupSearchDto by
		// @ModelAttribute, matching parameter names to its properties.
		return workgroupService.getWorkgroupPagingList(workgroupSearchDto);	
	}
	
	@Operation(summary = "업무그룹 상세정보 조회")
	@GetMapping("/workgroups/{workgroupId}")
	public Workgroup getWorkgroup(@Parameter(description = "업무그룹 ID", required = true) @PathVariable String workgroupId) {
		// The ID comes from the last path segment, so GET /auth/workgroups/ABC asks the service
		// for workgroup ABC.
		return workgroupService.getWorkgroup(workgroupId);
	}
	
	@Operation(summary = "업무그룹 등록")
	@PostMapping("/workgroups")
	public void insertWorkgroup(@Parameter(description = "업무그룹 정보") @RequestBody Workgroup workgroup) {
		// The whole JSON request body is deserialized into a Workgroup and handed on as is.
		workgroupService.insertWorkgroup(workgroup);
	}
	
	@Operation(summary = "업무그룹 수정")
	@PutMapping("/workgroups/{workgroupId}")
	public void updateWorkgroup(@Parameter(description = "업무그룹 정보") @RequestBody Workgroup workgroup) {
		workgroupService.updateWorkgroup(workgroup);
	}
	
	@Operation(summary = "업무그룹 삭제")
	@DeleteMapping("/workgroups")
	public void deleteWorkgroup(@Parameter(description = "업무그룹 정보") @RequestBody List<String> workgroupIds) {
		// The IDs arrive as a JSON array in the DELETE body, for example ["A","B"], so one request
		// covers several workgroups; an empty array passes an empty list on.
		workgroupService.deleteWorkgroup(workgroupIds);
	}

	///////////////////////////////////////////////////////
	// 업무그룹 - 역할
	///////////////////////////////////////////////////////
	@Operation(summary = "업무그룹-역할 목록 조회")
	@GetMapping("/workgroups/{workgroupId}/roles")
	public List<WorkgroupRole> getWorkgroupRoleList(@Parameter(description = "업무그룹 ID", required = true) @PathVariable String workgroupId) {
		// Whatever list the service returns is serialized as a JSON array.
		return workgroupService.getWorkgroupRoleList(workgroupId);
	}
	
	@Operation(summary = "업무그룹-역할 등록")
	@PostMapping("/workgroups/{workgroupId}/roles")
	public void insertWorkgroupRoleList(
			@Parameter(description = "업무그룹 ID", required = true) @PathVariable String workgroupId,
			@Parameter(description = "업무그룹-역할 목록") @RequestBody List<WorkgroupRole> workgroupRoleList) {
		// The owning workgroup comes from the path and the rows from the JSON array body, and both
		// go to the service in one call.
		workgroupService.insertWorkgroupRoleList(workgroupId, workgroupRoleList);
	}
	
	@Operation(summary = "업무그룹-역할 수정")
	@PutMapping("/workgroups/{workgroupId}/roles")
	public void updateWorkgroupRoleList(
			@Parameter(description = "업무그룹 ID", required = true) @PathVariable String workgroupId,
			@Parameter(description = "업무그룹-역할 목록") @RequestBody List<WorkgroupRole> workgroupRoleList) {
		// Same binding as the insert endpoint; only the HTTP method and the service method differ.
		workgroupService.updateWorkgroupRoleList(workgroupId, workgroupRoleList);
	}
	
	@Operation(summary = "업무그룹-역할 삭제")
	@DeleteMapping("/workgroups/{workgroupId}/roles")
	public void deleteWorkgroupRoleList(@Parameter(description = "업무그룹 ID", required = true) @PathVariable String workgroupId,
			@Parameter(description = "업무그룹-역할 ID 목록") @RequestBody List<String> workgroupRoleIdList) {
		// Only role IDs travel in the body, e.g. ["R1","R2"], passed with the workgroup ID from
		// the path.
		workgroupService.deleteWorkgroupRoleList(workgroupId, workgroupRoleIdList);
	}
	
	///////////////////////////////////////////////////////
	// 업무그룹 - 메뉴
	///////////////////////////////////////////////////////
	@Operation(summary = "업무그룹-메뉴 목록 조회")
	@GetMapping("/workgroups/{workgroupId}/menus")
	public List<WorkgroupMenuDto> getWorkgroupMenusList(@Parameter(description = "업무그룹 ID", required = true) @PathVariable String workgroupId) {
		// The Java method name differs from the service's getWorkgroupMenuList, but routing
		// depends only on the mapping annotation.
		return workgroupService.getWorkgroupMenuList(workgroupId);
	}
	
	@Operation(summary = "업무그룹-메뉴 등록")
	@PostMapping("/workgroups/{workgroupId}/menus")
	public void insertWorkgroupMenuList(@Parameter(description = "업무그룹 ID", required = true) @PathVariable String workgroupId,
			@Parameter(description = "업무그룹-메뉴 목록") @RequestBody List<WorkgroupMenuDto> workgroupMenuDtoList) {
		// Menu rows arrive as WorkgroupMenuDto objects rather than an entity type, and the list
		// goes to the service alongside the path ID.
		workgroupService.insertWorkgroupMenuList(workgroupId, workgroupMenuDtoList);
	}
	
	@Operation(summary = "업무그룹-메뉴 수정")
	@PutMapping("/workgroups/{workgroupId}/menus")
	public void updateWorkgroupMenuList(@Parameter(description = "업무그룹 ID", required = true) @PathVariable String workgroupId,
			@Parameter(description = "업무그룹-메뉴 목록") @RequestBody List<WorkgroupMenuDto> workgroupMenuDtoList) {
		// Mirrors the insert endpoint with PUT, so the same JSON array shape is accepted.
		workgroupService.updateWorkgroupMenuList(workgroupId, workgroupMenuDtoList);
	}
	
	@Operation(summary = "업무그룹-메뉴 삭제")
	@DeleteMapping("/workgroups/{workgroupId}/menus")
	public void deleteWorkgroupMenuList(@Parameter(description = "업무그룹 ID", required = true) @PathVariable String workgroupId,
			@Parameter(description = "업무그룹-메뉴ID 목록") @RequestBody List<String> workgroupMenuIds) {
		// Like role deletion, the body holds only menu IDs, passed along with the workgroup ID
		// from the path.
		workgroupService.deleteWorkgroupMenuList(workgroupId, workgroupMenuIds);
	}
}
