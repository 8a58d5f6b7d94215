package com.samsung.user.entity;

import com.samsung.user.enums.UserStatus;

import lombok.Data;

/**
 * User list search: paging, a keyword under the key that searchCondition names, status filters.
 */
@Data
public class UserSearchDto {
    private String searchCondition;
    private String searchKeyword;
    private int pageIndex = 1;
    private int pageSize = 10;
    private int pageUnit = 10;
    private Boolean deleted;
    private Boolean externalUser;
    private String orderBy;
    private UserStatus active;
}
