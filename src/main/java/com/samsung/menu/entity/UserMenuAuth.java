/*
 * Pairs a menu id and its URL with one authorization type granted on that menu.
 */
package com.samsung.menu.entity;

import com.samsung.authorizaion.enums.AuthorizationType;

import lombok.Data;

@Data
public class UserMenuAuth {
    private String menuId;
    private String menuUrl;
    private AuthorizationType authorizationType;
}
