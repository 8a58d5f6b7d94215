/*
 * Carries the new parent menu, its level and the target sequence for moving one menu.
 */
package com.samsung.menu.dto;

import lombok.Data;

@Data
public class MoveMenuDto {

    private String parentMenuId;

    private int parentMenuLevel;

    private String menuId;

    private int moveToMenuSequence;

}
