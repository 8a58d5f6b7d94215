/*
 * Query parameters for a workgroup list: filters, a sort key, and paging that starts at page 1
 * with 10 rows.
 */
package com.samsung.workgroup.dto;

import lombok.Data;

@Data
public class WorkgroupSearchDto {
    private String roleId;
    private String workgroupName;
    private String label;
    private int pageIndex = 1;
    private int pageSize = 10;
    private int pageUnit = 10;
    private String orderBy;
}
