package com.samsung.code;

import com.samsung.code.entity.CommCode;

import java.util.List;
import java.util.Map;

public interface CommCodeService {

    /**
     * Common codes matching the condition keys commCodeTypeId and deleted.
     */
    List<CommCode> getCommCodeList(Map<String, Object> condition);
}
