/*
 * Checks the role endpoints as the admin against roles and users inserted here, reading results
 * back through the API and directly from ROLES and USER_ROLES. Every name and id carries the
 * prefix p, so a search on p sees only the current test's rows. role posts a role and looks its id
 * up by name, user inserts a bare USERS row, grant builds a role-assignment body, and field pulls
 * one property per row out of a reply.
 */
package com.samsung.role;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.samsung.ApiTest;
import com.samsung.role.dao.UserRoleDao;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Roles, their users and workgroups, and a user's roles, through /auth on rows made here.
 */
class RoleApiTest extends ApiTest {

    @Autowired
    RoleService roleService;
    @Autowired
    UserRoleDao userRoleDao;

    /**
     * rt followed by six digits of System.nanoTime; for example, a time ending in 123456 gives
     * rt123456.
     */
    private final String p = String.format("rt%06d", System.nanoTime() % 1000000);

    private JsonNode ok(MockHttpServletRequestBuilder request, Object body) throws Exception {
        return json(asAdmin(request, body).andExpect(status().isOk()));
    }

    private String role(String name) throws Exception {
        // The description is the name without the prefix, which the DESCRIPTION sort relies on.
        ok(post("/auth/roles"), Map.of("roleName", p + name, "description", name));
        return jdbc.queryForObject("SELECT ROLE_ID FROM ROLES WHERE ROLE_NAME = ?", String.class, p + name);
    }

    private String user(String id, String name) {
        // Only the id and name are set; every other column takes the table's default.
        jdbc.update("INSERT INTO USERS (USER_ID, USER_NAME) VALUES (?, ?)", p + id, name);
        return p + id;
    }

    /** The user's USER_ROLES rows, in or out of their dates. */
    private List<String> rows(String userId) {
        return jdbc.queryForList("SELECT ROLE_ID FROM USER_ROLES WHERE USER_ID = ?", String.class, userId);
    }

    private static Map<String, String> grant(String userId, String roleId, String from, String thru) {
        // A HashMap, so that either date can be null, which Map.of refuses.
        Map<String, String> m = new HashMap<>(Map.of("userId", userId, "roleId", roleId));
        m.put("fromDate", from);
        m.put("thruDate", thru);
        return m;
    }

    private static List<String> field(JsonNode rows, String name) {
        List<String> values = new ArrayList<>();
        // asText(null) turns a missing or JSON-null property into a Java null, so null dates
        // compare as null.
        rows.forEach(r -> values.add(r.path(name).asText(null)));
        return values;
    }

    @Test
    void roleNamesAndPagedList() throws Exception {
        // Made in the order B, A, C, so a list that followed creation order would fail the
        // name-order check below.
        String b = role("B"), a = role("A"), c = role("C");
        JsonNode names = json(mvc.perform(get("/auth/noauth/roles")).andExpect(status().isOk()));
        assertThat(field(names, "roleName")).containsSubsequence(p + "A", p + "B", p + "C");
        // roleName=p matches all three roles; with two rows per page, page 2 holds only the third,
        // C.
        JsonNode page = ok(get("/auth/roles-with-paging?roleName=" + p + "&pageSize=2&pageIndex=2"), null);
        assertThat(page.get("totalCount").asInt()).isEqualTo(3);
        assertThat(field(page.get("rows"), "roleId")).containsExactly(c);
        // Sorting by description orders them by the unprefixed names A, B, C.
        page = ok(get("/auth/roles-with-paging?roleName=" + p + "&orderBy=DESCRIPTION"), null);
        assertThat(field(page.get("rows"), "roleId")).containsExactly(a, b, c);
    }

    @Test
    void roleDetailCreateUpdateDelete() throws Exception {
        String id = role("Detail");
        JsonNode r = ok(get("/auth/roles/" + id), null);
        // Role ids come back with 32 characters, and creation stamps admin as the first
        // registrant.
        assertThat(id).hasSize(32);
        assertThat(r.get("firstRegrId").asText()).isEqualTo("admin");
        assertThat(r.get("lastModDatetime").isNull()).isFalse();
        ok(put("/auth/roles/" + id), Map.of("roleId", id, "roleName", p + "Renamed", "description", "d2"));
        assertThat(ok(get("/auth/roles/" + id), null).get("roleName").asText()).isEqualTo(p + "Renamed");
        ok(delete("/auth/roles"), List.of(id));
        // A deleted role reads back as an empty body and drops out of the paged and public lists,
        // while its row stays with DELETED true.
        assertThat(asAdmin(get("/auth/roles/" + id), null).andReturn().getResponse().getContentAsString()).isEmpty();
        assertThat(ok(get("/auth/roles-with-paging?roleName=" + p + "Renamed"), null).get("totalCount").asInt()).isZero();
        assertThat(field(json(mvc.perform(get("/auth/noauth/roles"))), "roleId")).doesNotContain(id);
        assertThat(jdbc.queryForMap("SELECT DELETED, LAST_MODR_ID FROM ROLES WHERE ROLE_ID = ?", id))
            .containsEntry("DELETED", true).containsEntry("LAST_MODR_ID", "admin");
    }

    @Test
    void usersOfARole() throws Exception {
        String role = role("Users");
        String zed = user("z.dot", "Zed"), amy = user("amy", "Amy"), gone = user("gone", "Gone");
        // Marked deleted before the grant, so the role's user list then counts only the other two.
        jdbc.update("UPDATE USERS SET DELETED = TRUE WHERE USER_ID = ?", gone);
        String base = "/auth/roles/" + role + "/users";
        ok(post(base), List.of(grant(zed, role, "20250101", null), grant(amy, role, "20250301", null),
            grant(gone, role, "20250101", null)));
        JsonNode page = ok(get(base + "-with-paging"), null);
        assertThat(page.get("totalCount").asInt()).isEqualTo(2);
        // The default order is by user name, Amy before Zed.
        assertThat(field(page.get("rows"), "userName")).containsExactly("Amy", "Zed");
        // Sorted by FROM_DATE with one row per page, page 2 is amy, whose 20250301 start comes
        // after zed's 20250101.
        page = ok(get(base + "-with-paging?orderBy=FROM_DATE&pageSize=1&pageIndex=2"), null);
        assertThat(field(page.get("rows"), "userId")).containsExactly(amy);
        assertThat(ok(get(base + "-existence/" + zed), null).asBoolean()).isTrue();
        // Existence matches the whole id, so a prefix of zed's id is not found.
        assertThat(ok(get(base + "-existence/" + p + "z.do"), null).asBoolean()).isFalse();
        // The update rewrites the dates of the grant it names.
        ok(put(base), List.of(grant(zed, role, "20250401", "20260101")));
        assertThat(jdbc.queryForMap("SELECT FROM_DATE, THRU_DATE FROM USER_ROLES WHERE USER_ID = ?", zed))
            .containsEntry("FROM_DATE", "20250401").containsEntry("THRU_DATE", "20260101");
        ok(delete(base), List.of(zed, amy));
        assertThat(ok(get(base + "-with-paging"), null).get("totalCount").asInt()).isZero();
    }

    @Test
    void workgroupsOfARole() throws Exception {
        String role = role("Workgroups");
        for (String[] w : new String[][] {{"W1", "Zulu"}, {"W2", "Alpha"}}) {
            jdbc.update("INSERT INTO WORKGROUPS (WORKGROUP_ID, WORKGROUP_NAME) VALUES (?, ?)", p + w[0], w[1]);
        }
        String base = "/auth/roles/" + role + "/workgroups";
        ok(post(base), List.of(Map.of("workgroupId", p + "W1", "roleId", role), Map.of("workgroupId", p + "W2", "roleId", role)));
        // By default, workgroups come back by name, Alpha before Zulu, whatever their ids.
        assertThat(field(ok(get(base), null), "workgroupName")).containsExactly("Alpha", "Zulu");
        JsonNode list = ok(get(base + "?orderBy=WORKGROUP_ID"), null);
        // orderBy=WORKGROUP_ID flips the order to W1 before W2, and each link is of type ROLE.
        assertThat(field(list, "workgroupId")).containsExactly(p + "W1", p + "W2");
        assertThat(field(list, "type")).containsOnly("ROLE");
        ok(delete(base), List.of(p + "W1"));
        assertThat(field(ok(get(base), null), "workgroupId")).containsExactly(p + "W2");
    }

    @Test
    void rolesOfAUser() throws Exception {
        String a = role("UA"), b = role("UB"), c = role("UC"), u = user("holder", "Holder");
        String base = "/auth/users/" + u + "/roles";
        ok(post(base), List.of(grant(u, a, "20250115", null), grant(u, b, "20250101", "20251231"), grant(u, c, "20250101", null)));
        JsonNode list = ok(get(base), null);
        assertThat(field(list, "roleId")).containsExactly(a, b, c);
        // Blank thru dates default to the from date plus 24 months: 20250115 becomes 20270115 and
        // 20250101 becomes 20270101, while b keeps its given 20251231.
        assertThat(field(list, "thruDate")).containsExactly("20270115", "20251231", "20270101");
        ok(put(base), List.of(grant(u, b, "20250201", "")));
        // An empty string counts as blank on update too, so 20250201 gives 20270201.
        assertThat(ok(get(base), null).get(1).get("thruDate").asText()).isEqualTo("20270201");
        // One role can be removed by path, several by a body of role ids.
        ok(delete(base + "/" + a), null);
        ok(delete(base), List.of(b, c));
        assertThat(ok(get(base), null)).isEmpty();
    }

    @Test
    void systemAdminRoleMakesASystemAdmin() throws Exception {
        String other = role("Other"), u = user("admin2", "Second");
        assertThat(roleService.isSystemAdmin(u)).isFalse();
        ok(post("/auth/users/" + u + "/roles"), List.of(grant(u, "SYSTEM_ADMIN", null, null), grant(u, other, null, null)));
        assertThat(roleService.isSystemAdmin(u)).isTrue();
        assertThat(roleService.getRoleIdListByUserId(u)).containsExactlyInAnyOrder("SYSTEM_ADMIN", other);
        // Deleting a role through /auth/roles also drops it from the user's role ids, leaving
        // SYSTEM_ADMIN.
        ok(delete("/auth/roles"), List.of(other));
        assertThat(roleService.getRoleIdListByUserId(u)).containsExactly("SYSTEM_ADMIN");
    }

    @Test
    void rolesCountOnlyBetweenTheirDates() throws Exception {
        String live = role("Live"), u = user("lapsed", "Lapsed");
        // All three assignments start in 2020; only the one running to 99991231 still covers
        // today.
        ok(post("/auth/users/" + u + "/roles"), List.of(grant(u, "SYSTEM_ADMIN", "20200101", "20201231"),
            grant(u, role("Lapsed"), "20200101", "20200102"), grant(u, live, "20200101", "99991231")));
        // A SYSTEM_ADMIN assignment that has ended does not make the user a system admin.
        assertThat(roleService.isSystemAdmin(u)).isFalse();
        assertThat(roleService.getRoleIdListByUserId(u)).containsExactly(live);
    }

    @Test
    void thruDateDefaultsToFromDatePlusPeriodClampedToMonthEnd() throws Exception {
        String a = role("M1"), b = role("M2"), c = role("M3"), u = user("months", "Months");
        ok(post("/auth/users/" + u + "/roles"), List.of(grant(u, a, "20240229", null), grant(u, b, "20231231", ""),
            grant(u, c, null, null)));
        JsonNode list = ok(get("/auth/users/" + u + "/roles"), null);
        String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        assertThat(field(list, "fromDate")).containsExactly("20240229", "20231231", today);
        // Month-end clamping: 20240229 plus 24 months lands on 20260228, since 2026 has no 29
        // February, and 20231231 gives 20251231. A null from date becomes today, with a thru date
        // of today plus 24 months, which LocalDate.plusMonths computes the same way.
        assertThat(field(list, "thruDate")).containsExactly("20260228", "20251231",
            LocalDate.now().plusMonths(24).format(DateTimeFormatter.BASIC_ISO_DATE));
    }

    @Test
    void callsNoControllerMakes() throws Exception {
        String r1 = role("X1"), r2 = role("X2"), u1 = user("x1", "X1"), u2 = user("x2", "X2");
        // Rows for u2 travel in the body posted to u1's path and still land under u2, as rows(u2)
        // shows later.
        ok(post("/auth/users/" + u1 + "/roles"), List.of(grant(u1, r1, "18000101", "18990614"),
            grant(u1, r2, "18000101", "18990615"), grant(u2, r1, "18000101", "18990615"), grant(u2, r2, "18000101", null)));
        // Each user has a row ending on 18990615, and both ids come back in u1, u2 order.
        assertThat(userRoleDao.getExpiredUserIdListFromUserRole("18990615")).containsExactly(u1, u2);
        // Removes only u1's row ending 18990614; rows ending on the given date itself remain.
        userRoleDao.deleteUserRoleByThruDate("18990615");
        assertThat(rows(u1)).containsExactly(r2);
        assertThat(rows(u2)).containsExactlyInAnyOrder(r1, r2);
        // Clears every row of u2 and leaves u1's remaining role alone.
        roleService.deleteUserRoleByUserId(u2);
        assertThat(rows(u2)).isEmpty();
        assertThat(rows(u1)).containsExactly(r2);
    }
}
