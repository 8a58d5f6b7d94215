package com.samsung.common.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * Audit stamps shared by stored entities: who registered the row first and who changed it last.
 */
@Data
public class MarkedObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private Date firstRegDatetime;
    private String firstRegrId;
    private Date lastModDatetime;
    private String lastModrId;
}
