/*
 * Answers common-code lookups by running the MyBatis statement selectCommCodeList with the
 * caller's condition map as its parameter object.
 */
package com.samsung.code.impl;

import com.samsung.code.CommCodeService;
import com.samsung.code.entity.CommCode;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.SqlSession;
import org.springframework.stereotype.Service;

@Service
public class CommCodeServiceImpl implements CommCodeService {

    private final SqlSession sqlSession;

    public CommCodeServiceImpl(SqlSession sqlSession) {
        this.sqlSession = sqlSession;
    }

    @Override
    public List<CommCode> getCommCodeList(Map<String, Object> condition) {
        // selectList gives an empty list when no rows match; the map's keys are bound by name
        // inside the mapped statement.
        return sqlSession.selectList("selectCommCodeList", condition);
    }
}
