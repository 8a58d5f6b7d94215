/*
 * Maps workgroup menu permissions and user menu rows to named MyBatis statements, one statement
 * per method. Single values are wrapped in Map.of, and entity objects go in directly as the
 * parameter object.
 */
package com.samsung.workgroup.dao;

import com.samsung.workgroup.entity.WorkgroupMenu;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.SqlSession;
import org.springframework.stereotype.Repository;

@Repository
public class WorkgroupMenuDao {
    private final SqlSession sqlSession;

    public WorkgroupMenuDao(SqlSession sqlSession) {
        this.sqlSession = sqlSession;
    }

    public List<WorkgroupMenu> getWorkgroupMenuList(String workgroupId) {
        // Map.of throws NullPointerException on a null value, so a null id fails before the query;
        // the same holds for every other Map.of call here.
        return sqlSession.selectList("selectWorkgroupMenuList", Map.of("workgroupId", workgroupId));
    }

    public int getWorkgroupMenuCntByAuthId(WorkgroupMenu workgroupMenu) {
        return sqlSession.selectOne("selectWorkgroupMenuCntByAuthId", workgroupMenu);
    }

    public void insertWorkgroupMenu(WorkgroupMenu workgroupMenu) {
        sqlSession.insert("insertWorkgroupMenu", workgroupMenu);
    }

    public void deleteWorkgroupMenu(WorkgroupMenu workgroupMenu) {
        sqlSession.insert("deleteWorkgroupMenu", workgroupMenu);
    }

    public void deleteUserMenuByUserId(String userId) {
        sqlSession.delete("deleteUserMenuByUserId", Map.of("userId", userId));
    }

    public int deleteUserMenuByThruDate(String expiredDate) {
        // Returns the number of rows the delete statement removed; the date goes to the statement
        // as the given string, with no parsing.
        return sqlSession.delete("deleteUserMenuByThruDate", Map.of("expiredDate", expiredDate));
    }

    public List<String> getExpiredUserIdListFromUserMenu(String alarmDate) {
        return sqlSession.selectList("selectUserIdFromUserMenuByThruDate",  Map.of("alarmDate", alarmDate));
    }
}
