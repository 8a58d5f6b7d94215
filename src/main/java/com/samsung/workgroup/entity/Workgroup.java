/*
 * Lombok data bean for one workgroup row, whose deleted flag defaults to false.
 */
package com.samsung.workgroup.entity;

import lombok.Data;

@Data
public class Workgroup {
    private String workgroupId;
    private String workgroupName;
    private String label;
    private String description;
    private boolean deleted;
}
