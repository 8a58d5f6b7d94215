package com.samsung.code.entity;

import lombok.Data;

/**
 * A common code of a code type, such as a server name of type SERVER.
 */
@Data
public class CommCode {
    private String commCodeTypeId;
    private String commCodeId;
    private String commCodeName;
    private int sortSequence;
    private boolean deleted;
}
