/*
 * Role search condition; paging defaults to page 1, pageSize 10, pageUnit 10.
 */
package com.samsung.role.dto;

import lombok.Data;

@Data
public class RoleSearchDto {
    private String roleId;
    private String roleName;
    private int pageIndex = 1;
    private int pageSize = 10;
    private int pageUnit = 10;
    private String orderBy;
}
