package com.samsung.aspect.entity;

import lombok.Data;

/**
 * One API call written to the user history log.
 */
@Data
public class HistoryLog {
    private String logId;
    private String nodeId;
    private String workerId;
    private String workerName;
    private String workDatetime;
    private String remoteAddr;
    private String requestMethod;
    private String requestUri;
    private Object apiResult;
}
