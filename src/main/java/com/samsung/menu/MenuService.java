package com.samsung.menu;

import com.samsung.menu.dto.MoveMenuDto;
import com.samsung.menu.entity.Menu;

import java.util.List;
import java.util.Map;

/**
 * userId and workgroupId in getMenuListByMenuTree may be null: the controller passes null for the
 * filter it doesn't use, and both null for the full list.
 */
public interface MenuService {
	
	/**
	 * 라우터하기 위한 모든 메뉴와 페이지 목록
	 */
	public List<Map<String, String>> getAllMenuPagePaths();
	
	/**
	 * 메뉴활용도 배치에서 데이터 저장시 필요한 메뉴 FullPath 정보 조회
	 */
	public List<Map<String, String>> getAllMenuFullPath();

	/**
	 * 페이지 전체 경로 목록 조회
	 */
	public Map<String, String> getPageFullPathList();

	/**
	 * API 전체 경로 목록 조회
	 */
	public Map<String, List<Map<String, String>>> getApiFullPathList();
	
	/**
	 * 페이지 전체 경로 조회
	 */
	public String getPageFullPath(String pageId);

	/**
	 * 접속한 사용자에 권한이 있는 메뉴 목록 조회
	 */
	public List<Menu> getMenuListByAuth(String userId);

	/**
	 * 메뉴 상세정보 조회
	 */
	public Menu getMenu(String menuId);

	/** 
	 * 메뉴 등록
	 */
	public void insertMenu(Menu menu);

	/** 
	 * 메뉴 수정
	 */
	public void updateMenu(Menu menu);

	/**
	 * 메뉴 삭제
	 */
	public void deleteMenu(String menuId);

	/** 
	 * Drag & Drop 메뉴 이동하는데 하위 메뉴 UPDATE 같이 됨. 
	 */
	public void moveMenu(MoveMenuDto moveMenuDto);

	/** 
	 * 메뉴 선택을 위한 팝업 메뉴 목록 조회(사용자 별 기관리된 메뉴 제외 / 업무그룹 별 기관리된 메뉴 제외)
	 */
	public List<Menu> getMenuListByMenuTree(String userId, String workgroupId);

	/**
	 * 메뉴등록에서 Level 전체 조회
	 */
	public List<Menu> getMenuLevel();
	
	/**
	 * 메뉴등록에서 Level 1 조회
	 */
	public List<Menu> getMenuLevelOne(String headerId, Boolean used);
	
	/** 
	 * QUICK MENU 등록한 메뉴 ID LIST 조회
	 */
	public List<String> getMyMenuIdList(String userId);
	
	/**
	 * QUICK MENU 저장
	 */
	public void saveMyMenuList(String userId, List<String> menuIdList);

	/**
	 * QUICK MENU 삭제
	 */
	public void deleteMyMenu(String userId, String menuId);

	/**
	 * 레벨 별 부모 종속 관계 메뉴 찾기
	 *
	 * @param menu   메뉴
	 * @param menuMap   메뉴 Map
	 * @return 부모 메뉴
	 */
	public Menu findParent(Menu menu, Map<String, Menu> menuMap);
	
}
