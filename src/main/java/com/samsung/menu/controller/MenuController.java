/*
 * Exposes menu, page, API and quick-menu administration as REST endpoints under the /auth prefix,
 * and forwards each request to one of five injected services, returning their results unchanged.
 * Handlers that act on the caller (authorized menus, authorized APIs for a menu, quick menus) read
 * the user ID from Account.currentUser() instead of from the request. Other handlers take their
 * IDs from path variables or request bodies. The popup-menu handlers share one service method and
 * choose its exclusion mode by which of its two arguments they pass as null.
 */
package com.samsung.menu.controller;

import com.samsung.authentication.Account;
import com.samsung.code.CommCodeService;
import com.samsung.code.entity.CommCode;
import com.samsung.menu.ApiService;
import com.samsung.menu.MenuService;
import com.samsung.menu.PageService;
import com.samsung.menu.ResourceCacheService;
import com.samsung.menu.dto.MoveMenuDto;
import com.samsung.menu.entity.Api;
import com.samsung.menu.entity.Menu;
import com.samsung.menu.entity.Page;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/auth")
public class MenuController {
	
	/**
	 * All collaborators are final and set once in the constructor, so a controller instance holds
	 * no mutable state between requests.
	 */
	private final CommCodeService commCodeService;
	private final MenuService menuService;
	private final PageService pageService;
	private final ApiService apiService;
	private final ResourceCacheService resourceCacheService;
	
	/**
	 * Constructor injection: Spring supplies each service bean, and because there is a single
	 * constructor no autowiring annotation is needed.
	 */
	public MenuController(CommCodeService commCodeService, MenuService menuService, PageService pageService, ApiService apiService,
			ResourceCacheService resourceCacheService) {
		this.commCodeService = commCodeService;
		this.menuService = menuService;
		this.pageService = pageService;
		this.apiService = apiService;
		this.resourceCacheService = resourceCacheService;
	}

	
	/****************
	 * 메뉴 관리
	 * **************/
	@Operation(summary = "라우터하기 위한 모든 메뉴와 페이지 목록")
	@GetMapping("/noauth/all-menu-page-paths")
	public List<Map<String, String>> allMenuPagePaths() {
		// Routing data built from every menu and page, exposed on a path segment named noauth
		// alongside the full-path lookups below.
		return menuService.getAllMenuPagePaths();
	}

	@Operation(summary = "메뉴활용도 배치에서 데이터 저장시 필요한 메뉴 FullPath 정보 조회")
	@GetMapping("/noauth/all-menu-full-path")
	public List<Map<String, String>> getAllMenuFullPath() {
		return menuService.getAllMenuFullPath();
	}

	@Operation(summary = "페이지 전체 경로 목록 조회")
	@GetMapping("/noauth/page-full-paths")
	public Map<String, String> getPageFullPathList() {
		// Returns one map of full page paths; the single-page variant below performs the same
		// lookup for one pageId.
		return menuService.getPageFullPathList();
	}

	@Operation(summary = "페이지 전체 경로 조회")
	@GetMapping("/noauth/page-full-paths/{pageId}")
	public String getPageFullPath(@Parameter(description = "페이지ID") @PathVariable(value = "pageId") String pageId) {
		return menuService.getPageFullPath(pageId);
	}

	@Operation(summary = "사용자의 권한이 있는 메뉴 조회")
	@GetMapping("/menus-user-auth")
	public List<Menu> getMenuListByAuth() {
		// The user comes from the current account context, not from a parameter, so a caller can
		// only ask for their own authorized menus.
		return menuService.getMenuListByAuth(Account.currentUser().getUserId());
	}

	@Operation(summary = "ABC 시스템 메뉴 하위 API 목록 조회")
	@GetMapping("/menus/default-apis")
	public List<Api> getDefaultApiList() {
		// Served from the resource cache service rather than ApiService, so the result reflects
		// whatever that service holds.
		return resourceCacheService.getDefaultApiList();
	}

	@Operation(summary = "접근한 메뉴에 권한이 있는 API 목록 조회")
	@GetMapping(value = "/menus/{menuId}/user-auth-apis") 
	public List<Api> getUserAuthApiList(@Parameter(description = "메뉴ID")@PathVariable String menuId){
		// Combines the caller's identity with the menu in the path, so the same menuId can yield
		// different API lists for different users.
		return apiService.getUserAuthApiList(Account.currentUser().getUserId(), menuId);
	}
	

	@Operation(summary = "메뉴 상세정보 조회") 
	@GetMapping(value = "/menus/{menuId}") 
	public Menu getMenu(@Parameter(description = "메뉴ID")@PathVariable String menuId){
		return menuService.getMenu(menuId);
	}

	
	@Operation(summary = "메뉴 등록")
	@PostMapping(value = "/menus")
	public void insertMenus(@Parameter(description = "메뉴 정보") @RequestBody Menu menu){
		// The whole request body is handed to the service as is; any ID generation or validation
		// happens there.
		menuService.insertMenu(menu);
	}
	
	@Operation(summary = "메뉴 수정") 
	@PutMapping(value = "/menus/{menuId}")
	public void updateMenu(@Parameter(description = "메뉴ID")@PathVariable String menuId, @Parameter(description = "메뉴 정보") @RequestBody Menu menu){
		// The menu passed on is the body object; only the body reaches the service.
		menuService.updateMenu(menu);
	}
	
	@Operation(summary = "메뉴 삭제")
	@DeleteMapping(value = "/menus/{menuId}") 
	public void deleteMenu(@Parameter(description = "메뉴ID")@PathVariable String menuId){
		menuService.deleteMenu(menuId);
	}

	@Operation(summary = "페이지 목록 조회")
	@GetMapping(value = "/menus/{menuId}/pages") 
	public List<Page> getPageList(@Parameter(description = "메뉴ID")@PathVariable String menuId){
		return pageService.getPageList(menuId);
	}

	@Operation(summary = "페이지 저장")
	@PostMapping(value = "/menus/{menuId}/pages") 
	public void savePageList(@Parameter(description = "메뉴ID")@PathVariable String menuId, @Parameter(description = "페이지 목록 정보") @RequestBody List<Page> pageList){
		// The menuId from the path is passed along with the list so the service can attach the
		// pages to that menu.
		pageService.savePageList(menuId, pageList);
	}
	
	@Operation(summary = "페이지 수정")
	@PutMapping(value = "/menus/{menuId}/pages") 
	public void updatePageList(@Parameter(description = "메뉴ID") @PathVariable String menuId, @RequestBody List<Page> pageList){
		pageService.updatePageList(pageList);
	}
	
	@Operation(summary = "페이지 삭제(단건)")
	@DeleteMapping(value = "/menus/{menuId}/pages/{pageId}") 
	public void deletePage(@Parameter(description = "페이지ID") @PathVariable String pageId){
		// Only the pageId reaches the service; the menuId segment of the path is not read here.
		pageService.deletePage(pageId);
	}

	@Operation(summary = "페이지 삭제(여러건)")
	@DeleteMapping(value = "/menus/{menuId}/pages") 
	public void deletePageList(@Parameter(description = "페이지ID 목록") @RequestBody List<String> pageIds){
		// The IDs to delete arrive in the body of a DELETE request, so clients must send a JSON
		// array rather than query parameters.
		pageService.deletePageList(pageIds);
	}

	@Operation(summary = "API 목록 조회")
	@GetMapping(value = "/menus/{menuId}/apis") 
	public List<Api> getApiList(@Parameter(description = "메뉴ID")@PathVariable String menuId){
		return apiService.getApiList(menuId);
	}

	@Operation(summary = "API 저장")
	@PostMapping(value = "/menus/{menuId}/apis") 
	public void saveApiList(@Parameter(description = "메뉴ID") @PathVariable String menuId, @Parameter(description = "API 목록 정보") @RequestBody List<Api> apiList){
		// Like the page save above, the path menuId is passed so the service can link the saved
		// APIs to the menu.
		apiService.saveApiList(menuId, apiList);
	}
	
	@Operation(summary = "API 수정") 
	@PutMapping(value = "/menus/{menuId}/apis") 
	public void updateApiList(@Parameter(description = "API 목록 정보") @RequestBody List<Api> apiList){
		apiService.updateApiList(apiList);
	}

	@Operation(summary = "API 삭제(여러건)")
	@DeleteMapping(value = "/menus/{menuId}/apis") 
	public void deleteApiList(@Parameter(description = "API ID 목록") @RequestBody List<String> apiIds){
		// Bulk delete takes the ID array from the DELETE body, matching the bulk page delete.
		apiService.deleteApiList(apiIds);
	}
	
	@Operation(summary = "API 삭제(단건)") 
	@DeleteMapping(value = "/menus/{menuId}/apis/{apiId}") 
	public void deleteApi(@Parameter(description = "API ID") @PathVariable String apiId){
		apiService.deleteApi(apiId);
	}
	
	@Operation(summary = "메뉴 트리 Drag&Drop 메뉴 이동")
	@PutMapping(value = "/menus/move-menu") 
	public void moveMenu(@Parameter(description = "메뉴 이동 정보")@RequestBody MoveMenuDto moveMenuDto) {
		// Per the service contract, moving a menu in the tree also updates its descendant menus in
		// the same call.
		menuService.moveMenu(moveMenuDto);
	}
	
	@Operation(summary = "사용자 권한이 있는 API 목록 조회")
	@GetMapping(value = "/user-auth-apis/{userId}") 
	public List<Api> getUserAuthApiListByUserId(@Parameter(description = "사용자ID")@PathVariable String userId){
		// Unlike the per-menu lookup above, the user ID here comes from the path, so any given
		// user's API list can be requested.
		return apiService.getUserAuthApiListByUserId(userId);
	}
	
	@Operation(summary = "메뉴 선택을 위한 팝업 메뉴 목록 조회(전체 메뉴 조회)")
	@GetMapping(value = "/menus/menu-popup") 
	public List<Menu> getMenuListByPopup(){
		// Passing null for both userId and workgroupId asks for the full tree with no
		// already-registered menus excluded.
		return menuService.getMenuListByMenuTree(null, null);
	}

	@Operation(summary = "메뉴 선택을 위한 팝업 메뉴 목록 조회(사용자 상세화면용 기등록된 메뉴 제외)")
	@GetMapping(value = "/menus/{userId}/user-menu-popup") 
	public List<Menu> getMenuListByUserPopup(@Parameter(description = "사용자ID")@PathVariable String userId){
		// Only userId is set, so the service excludes menus already registered for that user.
		return menuService.getMenuListByMenuTree(userId, null);
	}

	@Operation(summary = "메뉴 선택을 위한 팝업 메뉴 목록 조회(업무그룹-메뉴 화면용 기등록된 메뉴 제외)")
	@GetMapping(value = "/menus/{workgroupId}/workgroup-menu-popup") 
	public List<Menu> getMenuListByWorkgroupPopup(@Parameter(description = "업무그룹ID")@PathVariable String workgroupId){
		// Only workgroupId is set, so the service excludes menus already registered for that work
		// group.
		return menuService.getMenuListByMenuTree(null, workgroupId);
	}
	
	@Operation(summary = "서버명 조회") 
	@GetMapping(value = "/menus/servers")
	public List<CommCode> serverNames(){
		// The condition keys must match what getCommCodeList reads: code type SERVER and
		// deleted=false limit the result to active server-name codes.
		Map<String, Object> condition = new HashMap<String, Object>();
		condition.put("commCodeTypeId", "SERVER");
		condition.put("deleted", false);
		return commCodeService.getCommCodeList(condition);		
	}

	@Operation(summary = "메뉴관리에서 메뉴 Level 전체 조회") 
	@GetMapping(value = "/menus/menu-mgmt/level")
	public List<Menu> menuLevel(){
		return menuService.getMenuLevel();
	}
	
	@Operation(summary = "메뉴관리에서 메뉴 Level 1 조회") 
	@GetMapping(value = "/menus/menu-mgmt/level-1")
	public List<Menu> menuLevelOne(){
		// A null headerId with used=true requests level-1 menus without a header filter,
		// restricted to those marked in use.
		return menuService.getMenuLevelOne(null,true);
	}

	@Operation(summary = "Quick Menu 리스트")
	@GetMapping(value = "/quick-menus")
	public List<String> getMyMenuList(){
		// Quick menus are stored per user, so the list and its changes are always keyed by the
		// current account.
		String userId = Account.currentUser().getUserId();
		return menuService.getMyMenuIdList(userId);
	}
	
	@Operation(summary = "Quick Menu 저장")
	@PostMapping(value = "/quick-menus")
	public void saveMyMenuList(@Parameter(description = "QUICK MENU IDs") @RequestBody List<String> menuIdList) {
		String userId = Account.currentUser().getUserId();
		// The body is a list of menu IDs, not Menu objects; the service stores them against the
		// current user.
		menuService.saveMyMenuList(userId, menuIdList);
	}
	
	@Operation(summary = "Quick Menu 삭제")
	@DeleteMapping(value = "/quick-menus/{menuId}")
	public void deleteMyMenu(@Parameter(description = "QUICK MENU ID") @PathVariable String menuId) {
		String userId = Account.currentUser().getUserId();
		// Removes one quick-menu entry for the current user only; other users' entries for the
		// same menu stay untouched.
		menuService.deleteMyMenu(userId, menuId);
	}
	
}
