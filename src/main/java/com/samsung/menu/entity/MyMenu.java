package com.samsung.menu.entity;

import com.samsung.common.entity.MarkedObject;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A quick menu of a user, in the order of myMenuSeq.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class MyMenu extends MarkedObject {

    private static final long serialVersionUID = 1L;

    private String userId;
    private String menuId;
    private long myMenuSeq;
}
