package com.samsung.core.entity;

import java.util.List;

import lombok.Getter;

/**
 * One page of rows with the total count that the same condition yields.
 */
@Getter
public class PagingResult<T> {
    private final int pageIndex;
    private final int totalCount;
    private final int pageSize;
    private final int pageUnit;
    private final List<T> rows;

    public PagingResult(int pageIndex, int totalCount, int pageSize, int pageUnit, List<T> rows) {
        this.pageIndex = pageIndex;
        this.totalCount = totalCount;
        this.pageSize = pageSize;
        this.pageUnit = pageUnit;
        this.rows = rows;
    }
}
