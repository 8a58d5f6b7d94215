/*
 * Exercises the user endpoints as the admin, through asAdmin, or as a signed-in user, through call
 * with that user's token, and checks answers against the USERS table and the captured console
 * output. signUp, approve and userIds chain the public sign-up, the admin approval and the admin
 * list endpoints, so each test builds its own users in a known state. OutputCaptureExtension hands
 * CapturedOutput to the tests that read logs and mail, and LoggingSystem lets one test turn on
 * request-body logging for a single call.
 */
package com.samsung.user;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.samsung.ApiTest;
import com.samsung.common.util.JwtUtil;
import com.samsung.user.entity.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.logging.LogLevel;
import org.springframework.boot.logging.LoggingSystem;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The user jobs of UserController, signed in as the admin or as the user.
 */
@ExtendWith(OutputCaptureExtension.class)
class UserControllerTest extends ApiTest {

    /** Logs each request body it reads, at debug level. */
    private static final String BODY_LOGGER = "org.springframework.web.servlet.mvc.method.annotation";

    /**
     * Creates the registration token posted to the integration sign-up.
     */
    @Autowired
    private JwtUtil jwtUtil;

    /**
     * Raises BODY_LOGGER to DEBUG around one request and resets it afterwards.
     */
    @Autowired
    private LoggingSystem loggingSystem;

    /**
     * The mobile here passes the contact check that a one-digit mobile fails below; a user made
     * here stays waiting until approve.
     */
    private void signUp(String userId, String email) throws Exception {
        mvc.perform(post("/auth/noauth/user-reg").param("userId", userId).param("password", "Blue7Horse9").param("email", email)
            .param("description", "test").param("userName", "Name " + userId).param("companyName", "ACME")
            .param("mobile", "010-1111-2468")).andExpect(status().isCreated());
    }

    /**
     * Admin approval of one id, after which the password sign-in lets the user through.
     */
    private void approve(String userId) throws Exception {
        asAdmin(put("/auth/users/status/confirm"), Map.of("ids", userId)).andExpect(status().isOk());
    }

    /**
     * Collects the userId of each entry in the rows array of an admin list answer, keeping the
     * server's order so containsExactly checks order too.
     */
    private List<String> userIds(MockHttpServletRequestBuilder list) throws Exception {
        List<String> ids = new ArrayList<>();
        json(asAdmin(list, null).andExpect(status().isOk())).get("rows").forEach(row -> ids.add(row.get("userId").asText()));
        return ids;
    }

    @Test
    void signedUpUserWaitsUntilApprovedAndInactiveTakesItBack() throws Exception {
        signUp("form.user", "form.user@example.com");
        // Before approval the correct password is still refused as waiting.
        mvc.perform(post("/auth/noauth/login").param("userId", "form.user").param("password", "Blue7Horse9")).andExpect(message("Waiting"));
        approve("form.user");
        login("form.user", "Blue7Horse9");
        // Marking the user inactive brings back the same waiting refusal, not a separate inactive
        // one.
        asAdmin(put("/auth/users/status/inactive"), Map.of("ids", "form.user")).andExpect(status().isOk());
        mvc.perform(post("/auth/noauth/login").param("userId", "form.user").param("password", "Blue7Horse9")).andExpect(message("Waiting"));
        // A mobile of 9 fails the contact check with 400.
        mvc.perform(post("/auth/noauth/user-reg").param("userId", "form.bad").param("password", "Blue7Horse9").param("email", "e")
            .param("description", "d").param("userName", "n").param("companyName", "c").param("mobile", "9"))
            .andExpect(status().isBadRequest()).andExpect(message("연락처"));
    }

    @Test
    void registrationTokenRegistersOnce() throws Exception {
        // The token is built locally from a User whose first two values end up as USER_ID and
        // KNOX_ID, so the sign-up takes its identity from the token rather than from form fields.
        User user = new User("M800001", "reg.user", "Reg User", "Reg User", false);
        String token = jwtUtil.generateToken(user);
        mvc.perform(post("/auth/noauth/user-reg-integration").param("jwtData", token).param("description", "need"))
            .andExpect(status().isOk());
        // The new row stays inactive until an admin approves it.
        assertThat(jdbc.queryForObject("SELECT KNOX_ID FROM USERS WHERE USER_ID = 'M800001' AND ACTIVE_FLAG = FALSE", String.class))
            .isEqualTo("reg.user");
        // Posting the same token again, even without description, gives 409 because the id now
        // exists.
        mvc.perform(post("/auth/noauth/user-reg-integration").param("jwtData", token)).andExpect(status().isConflict());
    }

    @Test
    void idAndEmailDuplicateChecks() throws Exception {
        // dup-check answers true when the id or email is already taken; the seeded admin and its
        // email are the taken examples.
        mvc.perform(get("/auth/noauth/admin/dup-check")).andExpect(content().string("true"));
        mvc.perform(get("/auth/noauth/no.such.user/dup-check")).andExpect(content().string("false"));
        mvc.perform(get("/auth/noauth/email/dup-check").param("email", "admin@example.com")).andExpect(content().string("true"));
        mvc.perform(get("/auth/noauth/email/dup-check").param("email", "none@example.com")).andExpect(content().string("false"));
    }

    @Test
    void userListsFilterByStatusKeywordAndSourceAndWriteHistory(CapturedOutput output) throws Exception {
        // Four users, one per list state: waiting from sign-up alone, active by approval, deleted
        // by the admin delete, and inactive by setting EXPIRE_STATUS on an unapproved user.
        signUp("list.waiting", "list.waiting@example.com");
        signUp("list.active", "list.active@example.com");
        approve("list.active");
        signUp("list.deleted", "list.deleted@example.com");
        asAdmin(delete("/auth/users/list.deleted"), null).andExpect(status().isOk());
        signUp("list.inactive", "list.inactive@example.com");
        jdbc.update("UPDATE USERS SET EXPIRE_STATUS = 'LONG_TERM' WHERE USER_ID = 'list.inactive'");
        // Searching userId for the prefix list. limits each list to these four, and pageSize 50
        // keeps them on one page.
        String keyword = "?searchCondition=userId&searchKeyword=list.&pageSize=50";
        // The active filter puts each user in exactly one state.
        assertThat(userIds(get("/auth/users" + keyword + "&active=WAITING"))).containsExactly("list.waiting");
        assertThat(userIds(get("/auth/users" + keyword + "&active=ACTIVE"))).containsExactly("list.active");
        assertThat(userIds(get("/auth/users" + keyword + "&active=INACTIVE"))).containsExactly("list.inactive");
        assertThat(userIds(get("/auth/users" + keyword + "&active=DELETED"))).containsExactly("list.deleted");
        // status/active takes no filter and returns only the approved user.
        assertThat(userIds(get("/auth/users/status/active" + keyword))).containsExactly("list.active");
        // The external list holds the newly signed-up active user but not the seeded admin.
        assertThat(userIds(get("/auth/users/status/external?pageSize=100"))).contains("list.active").doesNotContain("admin");
        // The DB popup ignores status and returns all four in USER_ID order.
        assertThat(userIds(get("/auth/users/popup" + keyword + "&userPopupType=htmlGridToDB&orderBy=USER_ID")))
            .containsExactly("list.active", "list.deleted", "list.inactive", "list.waiting");
        // With pageSize 3 and orderBy USER_ID, page 1 holds list.active, list.deleted and
        // list.inactive, so page 2 starts with list.waiting; totalCount stays 4, the count of all
        // matches, not of the page.
        JsonNode page = json(asAdmin(get("/auth/users/db?searchCondition=userId&searchKeyword=list.&pageIndex=2&pageSize=3&orderBy=USER_ID"), null));
        assertThat(page.get("totalCount").asInt()).isEqualTo(4);
        assertThat(page.get("rows").get(0).get("userId").asText()).isEqualTo("list.waiting");
        // Listing from /auth/users/db writes a UserHistoryLog line with the request URI as JSON to
        // the output.
        assertThat(output).contains("UserHistoryLog").contains("\"requestUri\":\"/auth/users/db\"");
    }

    @Test
    void knoxDirectorySearchByEachField() throws Exception {
        // Each search field, used alone, finds the same single directory entry, M200002.
        String[][] searches = {{"epId", "M200002"}, {"knoxId", "kim.minsu"}, {"email", "kim.minsu@example.com"},
            {"fullName", "김민수"}, {"userName", "minsu"}};
        for (String[] search : searches) {
            assertThat(userIds(get("/auth/users/ldap").param("searchCondition", search[0]).param("searchKeyword", search[1])))
                .containsExactly("M200002");
        }
        // Searching userName for n matches three entries; with one per page, page 2 is the second
        // of them, hong.gildong.
        JsonNode page = json(asAdmin(get("/auth/users/popup").param("userPopupType", "htmlGridToLDAP")
            .param("searchCondition", "userName").param("searchKeyword", "n").param("pageIndex", "2").param("pageSize", "1"), null));
        assertThat(page.get("totalCount").asInt()).isEqualTo(3);
        assertThat(page.get("rows").get(0).get("knoxId").asText()).isEqualTo("hong.gildong");
    }

    @Test
    void userByIdAndByKnoxId() throws Exception {
        // The single-user answer gives a derived userStatus and leaves out the stored token.
        asAdmin(get("/auth/users/admin"), null).andExpect(jsonPath("$.knoxId").value("admin"))
            .andExpect(jsonPath("$.userStatus").value("ACTIVE")).andExpect(jsonPath("$.jwt").doesNotExist());
        // The same row can be found by its knoxId.
        asAdmin(get("/auth/users/knoxid/admin"), null).andExpect(jsonPath("$.userId").value("admin"));
    }

    @Test
    void deletedUsersShowAsDeletedAndCanNotSignIn() throws Exception {
        // All three are approved, so deletion, not waiting, is what blocks their sign-in.
        for (String userId : List.of("del.one", "del.two", "del.three")) {
            signUp(userId, userId + "@example.com");
            approve(userId);
        }
        // One is deleted by path, two by a JSON id list on the collection path.
        asAdmin(delete("/auth/users/del.one"), null).andExpect(status().isOk());
        asAdmin(delete("/auth/users"), List.of("del.two", "del.three")).andExpect(status().isOk());
        for (String userId : List.of("del.one", "del.two", "del.three")) {
            // A deleted user stays readable with status DELETED but its email is emptied, and the
            // password sign-in refuses it.
            asAdmin(get("/auth/users/" + userId), null).andExpect(jsonPath("$.userStatus").value("DELETED"))
                .andExpect(jsonPath("$.email").isEmpty());
            mvc.perform(post("/auth/noauth/login").param("userId", userId).param("password", "Blue7Horse9"))
                .andExpect(status().isUnauthorized());
        }
    }

    @Test
    void passwordResetMailsANewPasswordThatSignsIn(CapturedOutput output) throws Exception {
        signUp("reset.user", "reset.user@example.com");
        approve("reset.user");
        // The email has to match the one on file for the id; a mismatch gives 404.
        mvc.perform(put("/auth/noauth/password-init").param("id", "reset.user").param("email", "other@example.com"))
            .andExpect(status().isNotFound());
        mvc.perform(put("/auth/noauth/password-init").param("id", "reset.user").param("email", "reset.user@example.com"))
            .andExpect(status().isOk());
        // The mail appears in the captured output with sender and recipient.
        assertThat(output).contains("Mail from security.system@example.com").contains("TO:reset.user@example.com");
        // DOTALL lets .* span lines, and the greedy leading .* picks the last line holding the
        // marker, so the whole output is replaced by the password after it; without such a line
        // the output would come back unchanged and the login below would fail.
        String mailed = output.toString().replaceAll("(?s).*임시 비밀번호: (\\S+).*", "$1");
        login("reset.user", mailed);
    }

    @Test
    void passwordChangeKeepsTheRulesAndInitCheckTellsWhetherOneIsSet(CapturedOutput output) throws Exception {
        signUp("change.user", "change.user@example.com");
        approve("change.user");
        String token = login("change.user", "Blue7Horse9");
        // A user with a stored password gets false from init-check.
        call(token, get("/auth/user/password/init-check"), null).andExpect(content().string("false"));
        // A wrong old password gets 401; next, a new password with 555 breaks the repeat rule and
        // gets 400.
        call(token, put("/auth/user/passwd"), Map.of("loginId", "change.user", "oldPwd", "Wrong7Horse9", "pwd", "Green5River8"))
            .andExpect(status().isUnauthorized());
        call(token, put("/auth/user/passwd"), Map.of("loginId", "change.user", "oldPwd", "Blue7Horse9", "pwd", "Green555River"))
            .andExpect(status().isBadRequest());
        // DEBUG on BODY_LOGGER makes the successful change log its request body; setting null
        // afterwards removes the override.
        loggingSystem.setLogLevel(BODY_LOGGER, LogLevel.DEBUG);
        call(token, put("/auth/user/passwd"), Map.of("loginId", "change.user", "oldPwd", "Blue7Horse9", "pwd", "Green5River8"))
            .andExpect(status().isOk());
        loggingSystem.setLogLevel(BODY_LOGGER, null);
        // The logged body shows the DTO by loginId only, and the new password appears nowhere in
        // the output.
        assertThat(output).contains("PasswdChangeDto(loginId=change.user)").doesNotContain("Green5River8");
        // Signing in with the new password proves the change was stored.
        token = login("change.user", "Green5River8");
        // With PASSWORD nulled in the row, init-check answers true, and the earlier token still
        // authorises the call.
        jdbc.update("UPDATE USERS SET PASSWORD = NULL WHERE USER_ID = 'change.user'");
        call(token, get("/auth/user/password/init-check"), null).andExpect(content().string("true"));
    }

    @Test
    void timeZoneListAndSaveForTheSignedInUser() throws Exception {
        String token = login("admin", ADMIN_PASSWORD);
        // The admin starts in Asia/Seoul.
        call(token, get("/auth/users/timezone"), null).andExpect(jsonPath("$.timeZoneArea").value("Asia"))
            .andExpect(jsonPath("$.timeZoneId").value("Asia/Seoul")).andExpect(jsonPath("$.timeZoneList").isNotEmpty());
        // Saving a zone id answers and stores its GMT offset code, e.g. Asia/Kolkata as GMT+5:30.
        call(token, put("/auth/users/timezone").param("timeZoneId", "Asia/Kolkata"), null).andExpect(content().string("GMT+5:30"));
        assertThat(jdbc.queryForObject("SELECT TIME_ZONE_CODE FROM USERS WHERE USER_ID = 'admin'", String.class)).isEqualTo("GMT+5:30");
        // Saving Asia/Seoul again answers GMT+9:00 and puts the shared admin back as it was.
        call(token, put("/auth/users/timezone").param("timeZoneId", "Asia/Seoul"), null).andExpect(content().string("GMT+9:00"));
    }
}
