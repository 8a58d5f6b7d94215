package com.samsung.user;

import com.samsung.core.entity.PagingResult;
import com.samsung.user.dto.UserMenuDto;
import com.samsung.user.entity.User;
import com.samsung.user.entity.UserSearchDto;

import java.util.List;
import java.util.Map;

/**
 * Batch activation and deactivation take ID arrays, while deletion has single-ID and list forms,
 * so choose the form that matches the caller's data.
 */
public interface UserService {

    /**
     * Keyed by user ID, whereas getUserByLoginIdPwd and SystemUsersService look users up by login
     * ID.
     */
    User getUserById(String userId);

    /**
     * 사용자 목록 출력 : 페이징 적용
     */
    PagingResult<User> getUserPagingList(final UserSearchDto searchDto);

    /**
     * KNOX ID NOT LIKE 일치 사용자 조회
     */
    User getUserByKnoxIdNotLike(String knoxId);

    /**
     * 사용자 정보 조회(LoginId, Password)
     */
    User getUserByLoginIdPwd(String loginId, String password);

    /**
     * 사용자정보를 목록으로 조회
     */
    List<User> getUserList(Map<String, Object> condition);

    /**
     * 선택된 사용자정보 일괄 활성화
     */
    void activateUser(String[] ids);

    /**
     * 선택된 사용자정보 비활성화
     */
    void userInactive(String[] ids);

    /**
     * 선택된 사용자정보 삭제
     */
    void deleteUser(String userId);

    /**
     * 선택된 사용자정보 목록 삭제
     */
    void deleteUserList(List<String> userIdList);

    /**
     * 사용자정보 수정
     */
    void updateUser(User info);

    /**
     * 사용자정보 저장
     */
    void saveUser(User info);

    /**
     * 사용자비밀번호 초기화
     */
    String initPassword(User userAccount);

    /**
     * 사용자별 메뉴 정보를 조회
     */
    List<UserMenuDto> getUserMenuList(String userId);

    /**
     * 사용자별 메뉴 정보 추가
     */
    void insertUserMenuList(String userId, List<UserMenuDto> userMenuList);

    /**
     * 사용자별 메뉴 정보 수정
     */
    void updateUserMenuList(String userId, List<UserMenuDto> userMenuList);

    /**
     * 사용자별 메뉴 정보 삭제
     */
    void deleteUserMenuList(String userId, List<String> menuIdList);

    /**
     * 사용자별 부여 메뉴정보 삭제
     */
    void deleteUserMenu(String menuId);
    
    /**
     * 사용자 JWT 정보 수정
     */
    void updateUserJwt(Map<String, Object> condition);

    /**
     * 사용자 히스토리 기록
     */
    void writeUserHistoryLog(Object historyInfo);
    
    /**
     * KNOX 사용자 목록 출력 : 페이징 적용
     */
    PagingResult<User> getKnoxUserPagingList(final UserSearchDto searchDto);
    
}
