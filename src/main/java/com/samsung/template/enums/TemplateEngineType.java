/*
 * Template engines a mail template can be rendered with; only VELOCITY.
 */
package com.samsung.template.enums;

public enum TemplateEngineType {
    VELOCITY
}
