/*
 * Covers workgroup administration through the admin API and, in the last test, the service and DAO
 * calls no endpoint makes. Fixtures come two ways: workgroup() goes through the create endpoint
 * and looks the generated id up by name, while menu() and user() insert bare rows with SQL. Grants
 * are posted as lists of maps, list() fetches and parses an admin GET, and results are checked
 * both in the answers and directly in WORKGROUPS, WORKGROUP_ROLES and WORKGROUP_MENUS.
 */
package com.samsung.workgroup;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.samsung.ApiTest;
import com.samsung.user.UserService;
import com.samsung.workgroup.dao.WorkgroupMenuDao;
import com.samsung.workgroup.dao.WorkgroupRoleDao;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Workgroups, their roles, users and menus, and the menus granted directly to users.
 */
class WorkgroupApiTest extends ApiTest {

    /**
     * Service and DAO beans called directly in the last test, bypassing the controllers.
     */
    @Autowired WorkgroupService workgroupService;
    @Autowired UserService userService;
    @Autowired WorkgroupMenuDao workgroupMenuDao;
    @Autowired WorkgroupRoleDao workgroupRoleDao;

    /**
     * The create answer is only checked for 200; the id is read back by name, and queryForObject
     * fails on more than one row, so each test uses its own names.
     */
    private String workgroup(String name, String label) throws Exception {
        asAdmin(post("/auth/workgroups"), Map.of("workgroupName", name, "label", label)).andExpect(status().isOk());
        return jdbc.queryForObject("SELECT WORKGROUP_ID FROM WORKGROUPS WHERE WORKGROUP_NAME = ?", String.class, name);
    }

    /**
     * The SYS_RESOURCES row of type MENU comes first, under the same id the MENUS_X row uses for
     * its label.
     */
    private void menu(String id, String label) {
        jdbc.update("INSERT INTO SYS_RESOURCES (SYS_RESOURCE_ID, SYS_RESOURCE_TYPE_CODE_ID) VALUES (?, 'MENU')", id);
        jdbc.update("INSERT INTO MENUS_X (MENU_ID, LABEL) VALUES (?, ?)", id, label);
    }

    /**
     * Only USER_ID and USER_NAME, the name being the id plus " name", which the role listing shows
     * back.
     */
    private void user(String id) {
        jdbc.update("INSERT INTO USERS (USER_ID, USER_NAME) VALUES (?, ?)", id, id + " name");
    }

    /**
     * Body of one workgroup menu grant: a menu id and its authorization ids.
     */
    private static Map<String, Object> grant(String menuId, String... auths) {
        return Map.of("menuId", menuId, "authorizationIdList", List.of(auths));
    }

    /**
     * Admin GET that must answer 200, parsed as JSON.
     */
    private JsonNode list(String url) throws Exception {
        return json(asAdmin(get(url), null).andExpect(status().isOk()));
    }

    @Test
    void workgroupIsCreatedReadUpdatedAndDeleted() throws Exception {
        String id = workgroup("wgCrud", "Crud");
        // Reading by id returns the label given on creation.
        assertThat(list("/auth/workgroups/" + id).get("label").asText()).isEqualTo("Crud");
        // The update body repeats the id along with the new name and label.
        asAdmin(put("/auth/workgroups/" + id), Map.of("workgroupId", id, "workgroupName", "wgCrud2", "label", "Crud2"))
            .andExpect(status().isOk());
        assertThat(list("/auth/workgroups-with-paging?workgroupName=wgCrud2").get("rows").get(0).get("label").asText())
            .isEqualTo("Crud2");
        // Delete takes a JSON list of ids.
        asAdmin(delete("/auth/workgroups"), List.of(id)).andExpect(status().isOk());
        // Afterwards the GET answers with an empty body, yet the row stays in WORKGROUPS flagged
        // DELETED with admin as last modifier.
        assertThat(asAdmin(get("/auth/workgroups/" + id), null).andReturn().getResponse().getContentAsString()).isEmpty();
        assertThat(jdbc.queryForObject("SELECT LAST_MODR_ID FROM WORKGROUPS WHERE WORKGROUP_ID = ? AND DELETED", String.class,
            id)).isEqualTo("admin");
    }

    @Test
    void workgroupListSearchesPagesAndOrders() throws Exception {
        workgroup("wgPage-b", "Zeta");
        workgroup("wgPage-a", "Yota");
        workgroup("wgPage-c", "Alpha");
        // WGPAGE matches the wgPage names regardless of case; with pageSize 2 and 3 matches, page
        // 2 holds only the third, wgPage-c.
        JsonNode page = list("/auth/workgroups-with-paging?workgroupName=WGPAGE&pageSize=2&pageIndex=2");
        assertThat(page.get("totalCount").asInt()).isEqualTo(3);
        assertThat(page.get("rows").findValuesAsText("workgroupName")).containsExactly("wgPage-c");
        // orderBy=LABEL gives Alpha, Yota, Zeta though they were created Zeta, Yota, Alpha.
        assertThat(list("/auth/workgroups-with-paging?workgroupName=wgPage&orderBy=LABEL").get("rows")
            .findValuesAsText("label")).containsExactly("Alpha", "Yota", "Zeta");
        // label matches part of a label regardless of case: yot finds Yota.
        assertThat(list("/auth/workgroups-with-paging?label=yot").get("rows").findValuesAsText("workgroupName"))
            .containsExactly("wgPage-a");
    }

    @Test
    void workgroupRolesAndUsersAreListedAddedUpdatedAndRemoved() throws Exception {
        String id = workgroup("wgRoles", "Roles");
        jdbc.update("INSERT INTO ROLES (ROLE_ID, ROLE_NAME) VALUES ('wgRole', 'Workgroup role')");
        user("wgUser");
        String url = "/auth/workgroups/" + id + "/roles";
        // One POST adds a USER entry and a ROLE entry, each carrying userId or roleId by its type;
        // both list under userRoleId.
        asAdmin(post(url), List.of(Map.of("type", "USER", "userId", "wgUser"),
            Map.of("type", "ROLE", "roleId", "wgRole", "thruDate", "20301231"))).andExpect(status().isOk());
        JsonNode rows = list(url);
        // The listing puts wgRole before wgUser and joins in the role's name for one and the
        // user's name for the other.
        assertThat(rows.findValuesAsText("userRoleId")).containsExactly("wgRole", "wgUser");
        assertThat(rows.get(0).get("roleName").asText()).isEqualTo("Workgroup role");
        assertThat(rows.get(1).get("userName").asText()).isEqualTo("wgUser name");

        // PUT sets new thru dates on both entries, matched by their ids.
        asAdmin(put(url), List.of(Map.of("type", "USER", "userId", "wgUser", "thruDate", "20991231"),
            Map.of("type", "ROLE", "roleId", "wgRole", "thruDate", "20401231"))).andExpect(status().isOk());
        // The thru dates list in the same row order: the role's, then the user's.
        assertThat(list(url).findValuesAsText("thruDate")).containsExactly("20401231", "20991231");

        // DELETE takes the ids to remove and leaves the other entry.
        asAdmin(delete(url), List.of("wgRole")).andExpect(status().isOk());
        assertThat(list(url).findValuesAsText("userRoleId")).containsExactly("wgUser");
    }

    @Test
    void workgroupMenusAreListedAddedUpdatedAndRemoved() throws Exception {
        String id = workgroup("wgMenus", "Menus");
        menu("wgMenuA", "A menu");
        menu("wgMenuB", "B menu");
        String url = "/auth/workgroups/" + id + "/menus";
        // Grants are posted B before A, and A's authorizations as UPDATE then READ.
        asAdmin(post(url), List.of(grant("wgMenuB", "READ"), grant("wgMenuA", "UPDATE", "READ"))).andExpect(status().isOk());
        JsonNode rows = list(url);
        // The listing puts A first and returns READ before UPDATE, so neither order follows the
        // request.
        assertThat(rows.findValuesAsText("menuFullPath")).containsExactly("A menu", "B menu");
        assertThat(rows.get(0).get("authorizationIdList").toString()).isEqualTo("[\"READ\",\"UPDATE\"]");

        // Deleting by menu id removes only that menu's grant.
        asAdmin(delete(url), List.of("wgMenuB")).andExpect(status().isOk());
        assertThat(list(url).findValuesAsText("menuId")).containsExactly("wgMenuA");
    }

    @Test
    void menuUpdateAddsWhatIsAskedAndRemovesWhatIsNotForWorkgroupsAndUsers() throws Exception {
        String id = workgroup("wgUpdate", "Update");
        menu("wgMenuU", "U menu");
        user("wgUpdUser");
        // Starts with READ and DOWNLOAD on the menu.
        asAdmin(post("/auth/workgroups/" + id + "/menus"), List.of(grant("wgMenuU", "READ", "DOWNLOAD"))).andExpect(status().isOk());
        // PUT with READ and EXECUTE keeps READ, adds EXECUTE and drops DOWNLOAD, which no longer
        // lists.
        asAdmin(put("/auth/workgroups/" + id + "/menus"), List.of(grant("wgMenuU", "READ", "EXECUTE"))).andExpect(status().isOk());
        assertThat(list("/auth/workgroups/" + id + "/menus").get(0).get("authorizationIdList").toString())
            .isEqualTo("[\"READ\",\"EXECUTE\"]");

        String url = "/auth/users/wgUpdUser/menus";
        // The user grant works the same way and its date range is also replaced by the one in the
        // PUT.
        asAdmin(post(url), List.of(Map.of("menuId", "wgMenuU", "fromDate", "20260101", "thruDate", "20261231",
            "authorizationIdList", List.of("READ", "UPDATE")))).andExpect(status().isOk());
        asAdmin(put(url), List.of(Map.of("menuId", "wgMenuU", "fromDate", "20260201", "thruDate", "20271231",
            "authorizationIdList", List.of("READ", "EXECUTE")))).andExpect(status().isOk());
        // The single row shows the new authorizations and the later thru date.
        JsonNode row = list(url).get(0);
        assertThat(row.get("authorizationIdList").toString()).isEqualTo("[\"READ\",\"EXECUTE\"]");
        assertThat(row.get("thruDate").asText()).isEqualTo("20271231");
        // the user grant stays out of the user-auth workgroup's own menus
        assertThat(list("/auth/workgroups/USER_AUTH/menus").findValuesAsText("menuId")).doesNotContain("wgMenuU");
    }

    @Test
    void userMenusAreListedAddedAndRemoved() throws Exception {
        menu("wgMenuM", "M menu");
        user("wgMenuUser");
        String url = "/auth/users/wgMenuUser/menus";
        // A user grant carries its own from and thru dates.
        asAdmin(post(url), List.of(Map.of("menuId", "wgMenuM", "fromDate", "20260101", "thruDate", "20261231",
            "authorizationIdList", List.of("DOWNLOAD", "READ")))).andExpect(status().isOk());
        JsonNode row = list(url).get(0);
        // The row joins the MENUS_X label as menuName, and DOWNLOAD, READ comes back as READ,
        // DOWNLOAD.
        assertThat(row.get("menuName").asText()).isEqualTo("M menu");
        assertThat(row.get("fromDate").asText()).isEqualTo("20260101");
        assertThat(row.get("authorizationIdList").toString()).isEqualTo("[\"READ\",\"DOWNLOAD\"]");
        // Deleting by menu id leaves the user with no menus.
        asAdmin(delete(url), List.of("wgMenuM")).andExpect(status().isOk());
        assertThat(list(url)).isEmpty();
    }

    @Test
    void callsNoControllerMakesRemoveWhatTheyName() throws Exception {
        String id = workgroup("wgCalls", "Calls");
        menu("wgMenuX", "X menu");
        user("wgOld");
        user("wgGone");
        // User grants sit in WORKGROUP_MENUS under workgroup USER_AUTH with a USER_ID; swapping
        // that literal for a placeholder gives the workgroup's own grant, with no user and no thru
        // date.
        String grant = "INSERT INTO WORKGROUP_MENUS (WORKGROUP_ID, SYS_RESOURCE_ID, AUTHORIZATION_ID, USER_ID, THRU_DATE)"
            + " VALUES ('USER_AUTH', 'wgMenuX', 'READ', ?, ?)";
        jdbc.update(grant.replace("'USER_AUTH'", "?"), id, null, null);
        // wgOld's grant ends a day before wgGone's, so each date query below can tell them apart.
        jdbc.update(grant, "wgOld", "19000101");
        jdbc.update(grant, "wgGone", "19000102");
        String role = "INSERT INTO WORKGROUP_ROLES (WORKGROUP_ID, USER_ROLE_ID, TYPE, THRU_DATE) VALUES (?, ?, ?, ?)";
        // Role rows: two USER entries on those same dates and a ROLE entry on wgGone's date.
        jdbc.update(role, id, "wgOld", "USER", "19000101");
        jdbc.update(role, id, "wgGone", "USER", "19000102");
        jdbc.update(role, id, "wgOldRole", "ROLE", "19000102");

        // Only wgOld's user grant ends on 19000101.
        assertThat(workgroupMenuDao.getExpiredUserIdListFromUserMenu("19000101")).containsExactly("wgOld");
        // Only wgGone comes back: wgOld, a day earlier, and wgOldRole, a ROLE row on the same day,
        // are both left out.
        assertThat(workgroupRoleDao.getExpiredUserIdListFromWorkgroupRole("19000102")).containsExactly("wgGone");
        // Exactly one row goes, wgGone's user grant; the workgroup grant with no thru date and
        // wgOld's grant stay.
        assertThat(workgroupMenuDao.deleteUserMenuByThruDate("19000102")).isEqualTo(1);
        // Of the three role rows only wgOldRole goes: the count drops to 2 and the next call still
        // finds wgGone to remove.
        workgroupRoleDao.deleteWorkgroupRoleByThruDate("19000102");
        String count = "SELECT COUNT(*) FROM WORKGROUP_ROLES WHERE WORKGROUP_ID = ?";
        assertThat(jdbc.queryForObject(count, Integer.class, id)).isEqualTo(2);
        // Removing by id takes wgGone's USER row, leaving only wgOld's.
        workgroupService.deleteWorkgroupRoleByUserRoleId("wgGone");
        assertThat(jdbc.queryForObject(count, Integer.class, id)).isEqualTo(1);
        // wgGone ends with no user menus.
        workgroupService.deleteUserMenuByUserId("wgGone");
        assertThat(userService.getUserMenuList("wgGone")).isEmpty();

        // a deleted menu loses its workgroup and user grants alike
        jdbc.update(grant, "wgOld", "20991231");
        // After wgOld gets a current grant again, removing the menu from users and then from
        // workgroups leaves no WORKGROUP_MENUS row for it at all.
        userService.deleteUserMenu("wgMenuX");
        workgroupService.deleteWorkgroupMenuByMenuId("wgMenuX");
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM WORKGROUP_MENUS WHERE SYS_RESOURCE_ID = 'wgMenuX'", Integer.class))
            .isZero();
    }
}
