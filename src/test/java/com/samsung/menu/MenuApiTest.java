/*
 * Drives the menu endpoints end to end, as the admin or as users made on the spot, and checks
 * outcomes both through the API and directly in tables such as MENUS_X, SYS_RESOURCES and
 * WORKGROUP_MENUS. menu posts a menu and finds its id by label, and save posts pages or APIs given
 * as triples. user copies the admin row so a new login shares its password, and grant writes
 * workgroup grants directly. The random suffix s lets tests share one database without clearing
 * it.
 */
package com.samsung.menu;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.samsung.ApiTest;
import com.samsung.menu.dao.MenuDao;
import com.samsung.menu.entity.Menu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Menus, pages, APIs, quick menus and server names through MenuController, on menus each test makes.
 */
class MenuApiTest extends ApiTest {

    /**
     * Used only by the last test, for service and DAO methods that no endpoint reaches.
     */
    @Autowired MenuService menuService;
    @Autowired ApiService apiService;
    @Autowired MenuDao menuDao;

    /**
     * Eight characters of a random UUID; JUnit builds a new instance for each test method by
     * default, so each test gets its own suffix.
     */
    private final String s = UUID.randomUUID().toString().substring(0, 8);

    private JsonNode admin(String url) throws Exception {
        return json(asAdmin(get(url), null).andExpect(status().isOk()));
    }

    private String menu(String label, String parentId, int level) throws Exception {
        // A HashMap, since Map.of rejects null values and parentId is null for a top-level menu.
        Map<String, Object> m = new HashMap<>(Map.of("label", label + s, "menuUrl", "/" + label + s, "menuLevel", level,
            "menuSequence", 1, "used", true));
        m.put("parentId", parentId);
        asAdmin(post("/auth/menus"), m).andExpect(status().isOk());
        // The create call's reply is not read; the id is found by the suffixed label, which the
        // suffix keeps unique.
        return jdbc.queryForObject("SELECT MENU_ID FROM MENUS_X WHERE LABEL = ?", String.class, label + s);
    }

    /**
     * nameUrlAuth is read in triples of name, URL and authorization type: save(id, "page", "P",
     * "/p", "READ") posts [{pageName=P, pageUrl=/p, authorizationType=READ}] to
     * /auth/menus/{id}/pages. A count not divisible by three throws on the missing element.
     */
    private void save(String menuId, String kind, String... nameUrlAuth) throws Exception {
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < nameUrlAuth.length; i += 3) {
            list.add(Map.of(kind + "Name", nameUrlAuth[i], kind + "Url", nameUrlAuth[i + 1], "authorizationType", nameUrlAuth[i + 2]));
        }
        asAdmin(post("/auth/menus/" + menuId + "/" + kind + "s"), list).andExpect(status().isOk());
    }

    private List<String> values(JsonNode list, String field) {
        List<String> out = new ArrayList<>();
        list.forEach(n -> out.add(n.path(field).asText()));
        return out;
    }

    /** A user signing in with the admin's password, holding the given roles. */
    private String user(String userId, String... roles) throws Exception {
        // Copies the admin's stored password into the new row, which is why ADMIN_PASSWORD also
        // works for this user; the row is active, with a password change dated now.
        jdbc.update("INSERT INTO USERS (USER_ID, KNOX_ID, PASSWORD, USER_NAME, ACTIVE_FLAG, LAST_PW_CHANGE_DATE) "
            + "SELECT ?, ?, PASSWORD, ?, TRUE, CURRENT_TIMESTAMP FROM USERS WHERE USER_ID = 'admin'", userId, userId, userId);
        for (String role : roles) {
            jdbc.update("MERGE INTO ROLES (ROLE_ID, ROLE_NAME) VALUES (?, ?)", role, role);
            jdbc.update("INSERT INTO USER_ROLES VALUES (?, ?, '20000101', '99991231')", userId, role);
        }
        return login(userId, ADMIN_PASSWORD);
    }

    /** A workgroup (made if missing) granted menu/authorization; userId set makes a direct grant. */
    private void grant(String workgroupId, String menuId, String auth, String userId) {
        jdbc.update("MERGE INTO WORKGROUPS (WORKGROUP_ID, WORKGROUP_NAME) KEY (WORKGROUP_ID) VALUES (?, ?)", workgroupId, workgroupId);
        // Values go in by position: workgroup, menu id, authorization, then the user id, which is
        // null for a grant to the workgroup itself; the two trailing values are null.
        jdbc.update("INSERT INTO WORKGROUP_MENUS VALUES (?, ?, ?, ?, NULL, NULL)", workgroupId, menuId, auth, userId);
    }

    @Test
    void menuIsCreatedReadUpdatedAndDeletedWithItsPagesApisAndGrants() throws Exception {
        // Map.of leaves parentId out entirely here, and the new id is then found in the popup list
        // at the label's position.
        asAdmin(post("/auth/menus"), Map.of("label", "Crud" + s, "menuLevel", 1, "used", true)).andExpect(status().isOk());
        JsonNode all = admin("/auth/menus/menu-popup");
        String id = values(all, "menuId").get(values(all, "label").indexOf("Crud" + s));
        assertThat(admin("/auth/menus/" + id).path("label").asText()).isEqualTo("Crud" + s);

        asAdmin(put("/auth/menus/" + id), Map.of("menuId", id, "label", "Renamed" + s, "used", false)).andExpect(status().isOk());
        assertThat(admin("/auth/menus/" + id).toString()).contains("\"Renamed" + s + "\"", "\"used\":false");

        save(id, "page", "P", "/p", "READ");
        save(id, "api", "A", "/a", "READ");
        // One grant to a plain workgroup and one direct user grant, so the delete is shown to
        // clear both kinds.
        grant("WG" + s, id, "READ", null);
        grant("USER_AUTH", id, "READ", "someone" + s);
        asAdmin(delete("/auth/menus/" + id), null).andExpect(status().isOk());

        assertThat(asAdmin(get("/auth/menus/" + id), null).andReturn().getResponse().getContentAsString()).isEmpty();
        assertThat(admin("/auth/menus/" + id + "/pages")).isEmpty();
        assertThat(admin("/auth/menus/" + id + "/apis")).isEmpty();
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM WORKGROUP_MENUS WHERE SYS_RESOURCE_ID = ?", Integer.class, id)).isZero();
        // DISTINCT over the menu's own row and every row under it collapses to a single pair, so
        // all of them are soft deleted and stamped with admin as last modifier.
        assertThat(jdbc.queryForList("SELECT DISTINCT DELETED, LAST_MODR_ID FROM SYS_RESOURCES WHERE ? IN (SYS_RESOURCE_ID, UPPER_SYS_RESOURCE_ID)", id))
            .containsExactly(Map.of("DELETED", true, "LAST_MODR_ID", "admin"));
    }

    @Test
    void movedMenuTakesParentSequenceAndItsSubtreeTheNewLevels() throws Exception {
        // Tree before the move: Top(1) holds Under(2) with Sib(3) below it, and Moved(2) with
        // Child(3) and Grand(4) below that.
        String top = menu("Top", null, 1), under = menu("Under", top, 2), sibling = menu("Sib", under, 3);
        String moved = menu("Moved", top, 2), child = menu("Child", moved, 3), grand = menu("Grand", child, 4);
        asAdmin(put("/auth/menus/move-menu"), Map.of("menuId", moved, "parentMenuId", under, "parentMenuLevel", 2, "moveToMenuSequence", 1))
            .andExpect(status().isOk());

        assertThat(admin("/auth/menus/" + moved).path("parentId").asText()).isEqualTo(under);
        // After the move under Under, Moved joins Sib at level 3, Child goes to 4 and Grand to 5,
        // so the whole subtree shifts one level deeper, and every row here has sequence 1.
        assertThat(jdbc.queryForList("SELECT MENU_LEVEL, MENU_SEQUENCE FROM MENUS_X WHERE MENU_ID IN (?, ?, ?, ?) ORDER BY 1, 2",
            moved, child, grand, sibling).toString()).isEqualTo("[{MENU_LEVEL=3, MENU_SEQUENCE=1}, {MENU_LEVEL=3, MENU_SEQUENCE=1}, "
            + "{MENU_LEVEL=4, MENU_SEQUENCE=1}, {MENU_LEVEL=5, MENU_SEQUENCE=1}]");
        // The subtree listing starts at the moved menu and walks down, numbering the rows 1, 2, 3
        // as strings.
        assertThat(menuDao.getMenuIdListByParentMenuId(moved))
            .containsExactly(Map.of("menuId", moved, "sortSequence", "1"), Map.of("menuId", child, "sortSequence", "2"),
                Map.of("menuId", grand, "sortSequence", "3"));
    }

    @Test
    void pagesAreListedSavedUpdatedAndDeleted() throws Exception {
        String m = menu("Pages", null, 1);
        save(m, "page", "A", "/a", "READ", "B", "/b", "UPDATE");
        // The second save repeats A and B and adds C, yet the result is three pages, not five.
        save(m, "page", "A", "/a", "READ", "B", "/b", "UPDATE", "C", "/c", "EXECUTE");
        JsonNode pages = admin("/auth/menus/" + m + "/pages");
        assertThat(values(pages, "pageName")).containsExactly("A", "B", "C");
        assertThat(values(pages, "menuId")).containsOnly(m);
        // The joined count of 3 matches the three pages, each with its authorization and mapping
        // rows.
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM SYS_RESOURCES R JOIN SYS_AUTHORIZATIONS USING (SYS_RESOURCE_ID) "
            + "JOIN SYS_RESOURCE_MAPPS USING (SYS_RESOURCE_ID) WHERE R.UPPER_SYS_RESOURCE_ID = ?", Integer.class, m)).isEqualTo(3);

        List<String> ids = values(pages, "pageId");
        asAdmin(put("/auth/menus/" + m + "/pages"), List.of(Map.of("pageId", ids.get(0), "pageName", "A2", "pageUrl", "/a2",
            "authorizationType", "DOWNLOAD"))).andExpect(status().isOk());
        assertThat(admin("/auth/menus/" + m + "/pages").get(0).toString()).contains("\"A2\"", "/a2", "DOWNLOAD");

        asAdmin(delete("/auth/menus/" + m + "/pages/" + ids.get(1)), null).andExpect(status().isOk());
        assertThat(values(admin("/auth/menus/" + m + "/pages"), "pageName")).containsExactly("A2", "C");
        asAdmin(delete("/auth/menus/" + m + "/pages"), List.of(ids.get(0), ids.get(2))).andExpect(status().isOk());
        assertThat(admin("/auth/menus/" + m + "/pages")).isEmpty();
    }

    @Test
    void apisAreListedSavedWithUrlSplitUpdatedAndDeleted() throws Exception {
        String m = menu("Apis", null, 1);
        // URLs are split at the question mark into path and parameters; "/b?" leaves empty
        // parameters, just as "/c" does with none.
        save(m, "api", "A", "/a?x=1&y=2", "READ", "B", "/b?", "UPDATE", "C", "/c", "READ");
        JsonNode apis = admin("/auth/menus/" + m + "/apis");
        assertThat(values(apis, "apiPath")).containsExactly("/a", "/b", "/c");
        assertThat(values(apis, "apiParameters")).containsExactly("x=1&y=2", "", "");

        List<String> ids = values(apis, "apiId");
        asAdmin(put("/auth/menus/" + m + "/apis"), List.of(Map.of("apiId", ids.get(2), "apiName", "C", "apiUrl", "/c2?z=3",
            "authorizationType", "EXECUTE"))).andExpect(status().isOk());
        // The update re-splits its URL into /c2 and z=3, and the row keeps its third place.
        assertThat(admin("/auth/menus/" + m + "/apis").get(2).toString()).contains("\"/c2\"", "z=3", "EXECUTE");

        asAdmin(delete("/auth/menus/" + m + "/apis/" + ids.get(0)), null).andExpect(status().isOk());
        asAdmin(delete("/auth/menus/" + m + "/apis"), List.of(ids.get(1))).andExpect(status().isOk());
        assertThat(values(admin("/auth/menus/" + m + "/apis"), "apiId")).containsExactly(ids.get(2));
    }

    @Test
    void defaultApisComeFirstThenTheGrantedOnesOnce() throws Exception {
        String m = menu("Granted", null, 1);
        // APIs saved under the menu id ABC are what default-apis returns, as the assertions below
        // show.
        save("ABC", "api", "Default", "/d", "READ");
        save(m, "api", "R", "/r", "READ", "U", "/u", "UPDATE");
        String token = user("apiuser" + s, "R" + s);
        grant("WG" + s, m, "READ", null);
        // Runs after grant has made WG; it links the user's role to WG, which holds READ on m.
        jdbc.update("INSERT INTO WORKGROUP_ROLES VALUES (?, ?, 'ROLE', NULL, NULL)", "WG" + s, "R" + s);
        grant("USER_AUTH", "ABC", "READ", "apiuser" + s);

        assertThat(values(admin("/auth/menus/default-apis"), "apiName")).containsExactly("Default");
        // For menu m the user gets the default APIs first and then only R, because the role's
        // grant is READ and U is UPDATE.
        assertThat(values(json(call(token, get("/auth/menus/" + m + "/user-auth-apis"), null)), "apiName")).containsExactly("Default", "R");
        // The user also holds ABC directly, yet Default is listed once.
        assertThat(values(json(call(token, get("/auth/menus/ABC/user-auth-apis"), null)), "apiName")).containsExactly("Default");
        assertThat(values(admin("/auth/user-auth-apis/apiuser" + s), "apiName")).containsExactlyInAnyOrder("Default", "R");
        // The admin is not limited by grants, so U shows up as well.
        assertThat(values(admin("/auth/user-auth-apis/admin"), "apiName")).contains("Default", "R", "U");
    }

    @Test
    void adminGetsEveryMenuAndAuthorizationUserOnlyWhatIsGranted() throws Exception {
        String a = menu("ByRole", null, 1), b = menu("Direct", a, 2), hidden = menu("Hidden", null, 1);
        save(a, "page", "Read", "/r", "READ", "Edit", "/e", "UPDATE");
        String token = user("menuuser" + s, "MR" + s);
        jdbc.update("INSERT INTO WORKGROUP_ROLES VALUES (?, ?, 'ROLE', NULL, NULL)", "MW" + s, "MR" + s);
        grant("MW" + s, a, "READ", null);
        // This row sits in the user's workgroup but names another user, so it does not give hidden
        // to menuuser.
        grant("MW" + s, hidden, "READ", "other" + s);
        grant("USER_AUTH", b, "EXECUTE", "menuuser" + s);
        grant("USER_AUTH", a, "READ", "menuuser" + s);

        JsonNode mine = json(call(token, get("/auth/menus-user-auth"), null));
        // Only menus reached through the role's workgroup or a direct grant appear, a before b;
        // hidden stays out.
        assertThat(values(mine, "menuId")).containsExactly(a, b);
        // a is granted READ both ways, and READ appears once.
        assertThat(mine.get(0).path("menuUserAuthList").toString()).isEqualTo("[\"READ\"]");
        assertThat(values(mine.get(0).path("pages"), "pageName")).containsExactly("Read");
        // Only pages whose authorization the user holds are listed, Read but not Edit, and the
        // page URL comes back under /common.
        assertThat(mine.get(0).path("pages").get(0).path("pageUrl").asText()).isEqualTo("/common/r");
        assertThat(mine.get(1).path("menuUserAuthList").toString()).isEqualTo("[\"EXECUTE\"]");

        JsonNode all = admin("/auth/menus-user-auth");
        JsonNode byRole = all.get(values(all, "menuId").indexOf(a));
        assertThat(values(all, "menuId")).contains(a, b, hidden, "ABC");
        // The admin's entry lists all four authorizations in this fixed order, along with every
        // page of the menu.
        assertThat(byRole.path("menuUserAuthList").toString()).isEqualTo("[\"READ\",\"UPDATE\",\"DOWNLOAD\",\"EXECUTE\"]");
        assertThat(values(byRole.path("pages"), "pageName")).containsExactly("Read", "Edit");

        // a user without roles gets only the direct grants
        String noRoles = user("noroles" + s);
        grant("USER_AUTH", b, "READ", "noroles" + s);
        assertThat(values(json(call(noRoles, get("/auth/menus-user-auth"), null)), "menuId")).containsExactly(b);
    }

    @Test
    void menuHeldThroughWorkgroupAndDirectlyIsOneEntryInMenuOrder() throws Exception {
        String alpha = menu("Alpha", null, 1), beta = menu("Beta", alpha, 2);
        save(alpha, "page", "Read", "/r", "READ", "Down", "/d", "DOWNLOAD");
        String token = user("both" + s, "BR" + s);
        jdbc.update("INSERT INTO WORKGROUP_ROLES VALUES (?, ?, 'ROLE', NULL, NULL)", "BW" + s, "BR" + s);
        grant("BW" + s, alpha, "READ", null);
        grant("BW" + s, beta, "READ", null);
        // The direct DOWNLOAD adds to the workgroup's READ on the same menu.
        grant("USER_AUTH", alpha, "DOWNLOAD", "both" + s);

        JsonNode mine = json(call(token, get("/auth/menus-user-auth"), null));
        assertThat(values(mine, "menuId")).containsExactly(alpha, beta);
        // The single merged entry lists READ then DOWNLOAD, so both pages become visible.
        assertThat(mine.get(0).path("menuUserAuthList").toString()).isEqualTo("[\"READ\",\"DOWNLOAD\"]");
        assertThat(values(mine.get(0).path("pages"), "pageName")).containsExactly("Read", "Down");
    }

    @Test
    void pathsAndFullPathsAreServedWithoutToken() throws Exception {
        String top = menu("Root", null, 1), leaf = menu("Leaf", top, 2);
        save(leaf, "page", "Page", "/leaf/page", "READ");
        String pageId = jdbc.queryForObject("SELECT PAGE_ID FROM PAGES_X WHERE MENU_ID = ?", String.class, leaf);

        String paths = mvc.perform(get("/auth/noauth/all-menu-page-paths")).andReturn().getResponse().getContentAsString();
        // Paths are the menu or page URL under /common; for example, the menuUrl /Leaf plus the
        // suffix becomes /common/Leaf plus the suffix.
        assertThat(paths).contains("\"/common/Leaf" + s + "\"", "\"/common/leaf/page\"");
        // A full path joins the labels from the root down with " > ".
        String full = "Root" + s + " > Leaf" + s;
        assertThat(mvc.perform(get("/auth/noauth/all-menu-full-path")).andReturn().getResponse().getContentAsString()).contains(full);
        // The bulk endpoint returns an object keyed by page id, and the single-page endpoint
        // returns the same path as plain text.
        assertThat(json(mvc.perform(get("/auth/noauth/page-full-paths"))).path(pageId).asText()).isEqualTo(full + " > Page");
        assertThat(mvc.perform(get("/auth/noauth/page-full-paths/" + pageId)).andReturn().getResponse().getContentAsString())
            .isEqualTo(full + " > Page");
    }

    @Test
    void menuPickersLeaveOutWhatIsAlreadyGranted() throws Exception {
        String a = menu("PickA", null, 1), b = menu("PickB", null, 1);
        grant("USER_AUTH", a, "READ", "picker" + s);
        grant("PW" + s, b, "READ", null);
        assertThat(values(admin("/auth/menus/menu-popup"), "menuId")).contains(a, b);
        // A user's picker omits menus granted directly to that user, here a.
        assertThat(values(admin("/auth/menus/picker" + s + "/user-menu-popup"), "menuId")).contains(b).doesNotContain(a);
        // A workgroup's picker omits menus already in that workgroup, here b.
        assertThat(values(admin("/auth/menus/PW" + s + "/workgroup-menu-popup"), "menuId")).contains(a).doesNotContain(b);
    }

    @Test
    void menuLevelsAllAndLevelOne() throws Exception {
        String one = menu("One", null, 1), two = menu("Two", one, 2);
        assertThat(values(admin("/auth/menus/menu-mgmt/level"), "menuId")).contains(one, two);
        assertThat(values(admin("/auth/menus/menu-mgmt/level-1"), "menuId")).contains(one, "ABC").doesNotContain(two);
    }

    @Test
    void serverNamesAreTheLiveServerCodes() throws Exception {
        // Adds a live SERVER code S2, a live SERVER code S1 ranked ahead of it, a SERVER code with
        // TRUE as its last value, and a code of another group.
        jdbc.update("INSERT INTO COMM_CODES VALUES ('SERVER', ?, 'b', 2, FALSE), ('SERVER', ?, 'a', 1, FALSE), "
            + "('SERVER', ?, 'gone', 0, TRUE), ('OTHER', ?, 'other', 0, FALSE)", "S2" + s, "S1" + s, "S0" + s, "S3" + s);
        // Only the live SERVER codes come back, S1 ahead of S2; S0 with its flag set and S3 of
        // another group are dropped.
        assertThat(values(admin("/auth/menus/servers"), "commCodeId")).containsSubsequence("S1" + s, "S2" + s)
            .doesNotContain("S0" + s, "S3" + s);
    }

    @Test
    void quickMenusAreSavedInOrderListedAndDeleted() throws Exception {
        String token = user("quick" + s), a = menu("QA", null, 1), b = menu("QB", null, 1);
        // Quick menus belong to the token's user and keep the order they were given in, b before
        // a.
        call(token, post("/auth/quick-menus"), List.of(b, a)).andExpect(status().isOk());
        assertThat(json(call(token, get("/auth/quick-menus"), null)).toString()).isEqualTo("[\"" + b + "\",\"" + a + "\"]");
        // A second post replaces the whole list instead of adding to it.
        call(token, post("/auth/quick-menus"), List.of(a)).andExpect(status().isOk());
        assertThat(json(call(token, get("/auth/quick-menus"), null)).toString()).isEqualTo("[\"" + a + "\"]");
        call(token, delete("/auth/quick-menus/" + a), null).andExpect(status().isOk());
        assertThat(json(call(token, get("/auth/quick-menus"), null))).isEmpty();
    }

    @Test
    void callsNoControllerMakesGroupByMenuAndResolveParents() throws Exception {
        String m1 = menu("G1", null, 1), m2 = menu("G2", m1, 2);
        save(m1, "api", "X", "/x", "READ", "Y", "/y", "READ");
        save(m2, "api", "Z", "/z", "READ");
        Map<String, List<Map<String, String>>> byMenu = menuService.getApiFullPathList();
        // Grouped by menu id; each API's fullPath is its menu's label, then " > ", then its name.
        assertThat(byMenu.get(m1)).extracting(r -> r.get("fullPath")).containsExactly("G1" + s + " > X", "G1" + s + " > Y");
        assertThat(byMenu.get(m2)).extracting(r -> r.get("apiPath")).containsExactly("/z");

        // The admin's API list for a menu reaches past that menu: m2's call also returns X and Y
        // from m1.
        assertThat(apiService.getUserAuthApiListByUserIdAndMenuId("admin", m2)).extracting("apiName").contains("X", "Y", "Z");

        Map<String, Menu> all = new HashMap<>();
        menuDao.getAllMenus().forEach(menu -> all.put(menu.getMenuId(), menu));
        assertThat(menuService.findParent(all.get(m2), all).getMenuId()).isEqualTo(m1);
    }
}
