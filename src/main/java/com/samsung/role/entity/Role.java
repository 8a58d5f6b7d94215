/*
 * A role row with audit stamps; equals and hashCode include the inherited MarkedObject fields
 * because of callSuper.
 */
package com.samsung.role.entity;

import com.samsung.common.entity.MarkedObject;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class Role extends MarkedObject {

    private static final long serialVersionUID = 1L;

    private String roleId;
    private String roleName;
    private String description;
    private boolean deleted;
}
