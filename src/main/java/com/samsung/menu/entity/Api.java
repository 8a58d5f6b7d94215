package com.samsung.menu.entity;

import lombok.Data;

/**
 * An API of a menu; apiUrl as entered, split into apiPath and apiParameters when saved.
 */
@Data
public class Api {
    private String apiId;
    private String menuId;
    private String apiName;
    private String apiUrl;
    private String apiPath;
    private String apiParameters;
    private String authorizationType;
}
