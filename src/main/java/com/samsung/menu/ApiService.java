package com.samsung.menu;

import com.samsung.menu.entity.Api;

import java.util.List;

/**
 * updateApiList and deleteApiList take no menuId, so each Api or id must identify its own row
 * without the menu.
 */
public interface ApiService {
	/**
	 * 접근한 메뉴에 권한이 있는 API 목록 조회
	 */
	public List<Api> getUserAuthApiList(String userId, String menuId);

	/**
	 * 메뉴별 API 조회
	 */
	public List<Api> getApiList(String menuId);
	
	/** 
	 * API 저장
	 */
	public void saveApiList(String menuId, List<Api> apiList);

	/** 
	 * API 목록 수정
	 */
	public void updateApiList(List<Api> apiList);

	/**
	 * API 삭제(단건)
	 */
	public void deleteApi(String apiId);

	/**
	 * API 삭제(여러 건)
	 */
	public void deleteApiList(List<String> apiIds);

	/** 
	 * 사용자 권한이 있는 API 목록 조회
	 */
	public List<Api> getUserAuthApiListByUserId(String userId);
	
	/** 
	 * 사용자 권한이 있는 메뉴의 API 목록 조회
	 */
	public List<Api> getUserAuthApiListByUserIdAndMenuId(String userId, String menuId);
}
