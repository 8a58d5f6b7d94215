package com.samsung.common.entity;

import lombok.Data;

/**
 * A menu, page or API row of SYS_RESOURCES, with the authorization a page or API needs.
 */
@Data
public class SysResource {
    private String sysResourceId;
    private String upperSysResourceId;
    private String sysId;
    private String sysResourceName;
    private String sysResourceTypeCodeId;
    private String authorizationType;
    private boolean deleted;
}
