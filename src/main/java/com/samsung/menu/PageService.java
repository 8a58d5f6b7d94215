package com.samsung.menu;

import com.samsung.menu.entity.Page;

import java.util.List;

/**
 * updatePageList gets no menuId from the controller, so each Page must identify itself.
 */
public interface PageService {
	
	/**
	 * 접근한 메뉴에 권한이 있는 페이지 목록 조회
	 */
	public List<Page> getPageListByAuth(String menuId, String authorizationId);

	/**
	 * 메뉴별 페이지 조회
	 */
	public List<Page> getPageList(String menuId);
	
	/**
	 * 페이지 저장
	 */
	public void savePageList(String menuId, List<Page> pageList);
	
	/**
	 * 페이지 목록 수정
	 */
	public void updatePageList(List<Page> pageList);

	/**
	 * 페이지 삭제 (단건)
	 */
	public void deletePage(String pageId);

	/**
	 * 페이지 삭제 (여러 건)
	 */
	public void deletePageList(List<String> pageIds);
}
