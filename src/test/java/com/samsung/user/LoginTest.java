/*
 * Drives the sign-in endpoints end to end through MockMvc and checks both the HTTP answer and the
 * USERS row behind it. Each test makes its own users with user(), which registers through the
 * public sign-up endpoint and then forces ACTIVE_FLAG, EXPIRE_STATUS and DELETED by SQL, so a test
 * picks a state without going through approval. The two external sign-ins either answer a token
 * for a known id or refuse an unknown one with a registration token, which registeredUserId reads
 * back. The last tests use the base class's token helpers to cover logout and the request filter.
 */
package com.samsung.user;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.samsung.ApiTest;
import com.samsung.common.util.JwtUtil;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;

/**
 * Sign-in by id and password, EP Tray and AD, logout, and the token filter.
 */
class LoginTest extends ApiTest {

    /**
     * Used only to read the claims of the tokens that refused external sign-ins carry.
     */
    @Autowired
    private JwtUtil jwtUtil;

    /** A signed-up user, approved unless waiting, then set to the given state. */
    private void user(String userId, boolean active, String expireStatus, boolean deleted) throws Exception {
        // Registration must answer 201 before the SQL below runs, because an UPDATE that matches
        // no row changes nothing and raises no error, so the state would silently not be set.
        mvc.perform(post("/auth/noauth/user-reg").param("userId", userId).param("password", "Blue7Horse9")
            .param("email", userId + "@example.com").param("description", "test").param("userName", userId)
            .param("companyName", "ACME")).andExpect(status().isCreated());
        // Every user gets the same password, which keeps the password rules, so the sign-in tests
        // vary only the id and this state.
        jdbc.update("UPDATE USERS SET ACTIVE_FLAG = ?, EXPIRE_STATUS = ?, DELETED = ? WHERE USER_ID = ?", active, expireStatus, deleted, userId);
    }

    /**
     * Sends the credentials as form parameters and returns the result unchecked, so each caller
     * asserts its own status and message.
     */
    private ResultActions loginById(String userId, String password) throws Exception {
        return mvc.perform(post("/auth/noauth/login").param("userId", userId).param("password", password));
    }

    private ResultActions loginByEpTray(String epUserId, Date loginTime) throws Exception {
        // The login time travels as a yyyyMMddHHmmss string in GMT, so the text is the same
        // whatever zone the test machine runs in.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String json = mapper.writeValueAsString(Map.of("EP_USERID", epUserId, "EP_LOGINID", "ep." + epUserId,
            "EP_USERNAME", "EP " + epUserId, "EP_LOGINTIMEFORMIS", format.format(loginTime)));
        // A new AES key on every call, sent next to the ciphertext, so the server can only decrypt
        // with the key that came in the request.
        SecretKey key = KeyGenerator.getInstance("AES").generateKey();
        // ECB with PKCS5 padding pads JSON of any length to a multiple of 16 bytes; the server has
        // to use the same transformation to read it back.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // Ciphertext and raw key bytes both go as standard base64 form parameters.
        Base64.Encoder base64 = Base64.getEncoder();
        return mvc.perform(post("/auth/noauth/login/eptray")
            .param("userInfo", base64.encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8))))
            .param("aesKey", base64.encodeToString(key.getEncoded())));
    }

    /** The registration token a refused unknown user gets, read back. */
    private String registeredUserId(ResultActions refused) throws Exception {
        // The unknown user is refused with 401, and the resolved exception's message is a token
        // that jwtUtil can parse, carrying the new id under the userId claim.
        refused.andExpect(status().isUnauthorized());
        return jwtUtil.getAllClaimsFromToken(refused.andReturn().getResolvedException().getMessage()).get("userId", String.class);
    }

    @Test
    void loginByIdAnswersTokenAndUserAndStoresTheToken() throws Exception {
        user("login.ok", true, null, false);
        // The token read from the JSON body must equal the one stored in USERS.JWT, and the user
        // object in the answer must not expose its password.
        String token = mapper.readTree(loginById("login.ok", "Blue7Horse9").andExpect(status().isOk())
            .andExpect(jsonPath("$.user.userId").value("login.ok")).andExpect(jsonPath("$.user.password").doesNotExist())
            .andReturn().getResponse().getContentAsString()).get("token").asText();
        assertThat(jdbc.queryForObject("SELECT JWT FROM USERS WHERE USER_ID = 'login.ok'", String.class)).isEqualTo(token);
    }

    @Test
    void wrongPasswordsAreCountedUntilTheLimitRefusesTheRightOne() throws Exception {
        user("login.lock", true, null, false);
        // One wrong password counts 1 in LOGIN_ERROR_COUNT, and the right one afterwards resets it
        // to zero.
        loginById("login.lock", "Wrong7Horse9").andExpect(status().isUnauthorized()).andExpect(message("do not match"));
        assertThat(jdbc.queryForObject("SELECT LOGIN_ERROR_COUNT FROM USERS WHERE USER_ID = 'login.lock'", Integer.class)).isEqualTo(1);
        loginById("login.lock", "Blue7Horse9").andExpect(status().isOk());
        assertThat(jdbc.queryForObject("SELECT LOGIN_ERROR_COUNT FROM USERS WHERE USER_ID = 'login.lock'", Integer.class)).isZero();
        // Five wrong attempts in a row are then enough for the right password to be refused with
        // the lockout message instead of signing in.
        for (int i = 0; i < 5; i++) {
            loginById("login.lock", "Wrong7Horse9");
        }
        loginById("login.lock", "Blue7Horse9").andExpect(status().isUnauthorized()).andExpect(message("Exceed login error count"));
        // An unknown id gets its own message, distinct from the wrong-password one.
        loginById("nobody.here", "Blue7Horse9").andExpect(status().isUnauthorized()).andExpect(message("Can not find user"));
    }

    @Test
    void waitingInactiveAndDeletedUsersAreRefusedWithTheirOwnMessage() throws Exception {
        // The three states the refusals tell apart: ACTIVE_FLAG false with no EXPIRE_STATUS reads
        // as waiting, false with an EXPIRE_STATUS such as RETIRE as inactive, and DELETED true as
        // deleted.
        user("login.waiting", false, null, false);
        user("login.inactive", false, "RETIRE", false);
        user("login.deleted", false, null, true);
        loginById("login.waiting", "Blue7Horse9").andExpect(status().isUnauthorized()).andExpect(message("Waiting"));
        loginById("login.inactive", "Blue7Horse9").andExpect(status().isUnauthorized()).andExpect(message("Inactive user"));
        loginById("login.deleted", "Blue7Horse9").andExpect(status().isUnauthorized()).andExpect(message("Deleted user"));
    }

    @Test
    void epTrayLoginKnowsUsersRegistersStrangersAndRefusesOldLoginTimes() throws Exception {
        user("M900001", true, null, false);
        // A known, active user gets a token.
        loginByEpTray("M900001", new Date()).andExpect(status().isOk()).andExpect(jsonPath("$.token").isNotEmpty());
        // An unknown id is refused and handed a registration token naming it.
        assertThat(registeredUserId(loginByEpTray("M900002", new Date()))).isEqualTo("M900002");
        // 25 * 3600_000L is 90,000,000 ms, a login time 25 hours old, which is refused even for
        // the known user.
        loginByEpTray("M900001", new Date(System.currentTimeMillis() - 25 * 3600_000L))
            .andExpect(status().isUnauthorized()).andExpect(message("EP Tray Invalid"));
        // A payload and key that did not come from the encryption in loginByEpTray give the
        // not-found message with 401.
        mvc.perform(post("/auth/noauth/login/eptray").param("userInfo", "bm55WUThB4C1mDMcDP==").param("aesKey", "AAAA"))
            .andExpect(status().isUnauthorized()).andExpect(message("Eptray info not found"));
    }

    @Test
    void adLoginKnowsUsersAndRegistersStrangers() throws Exception {
        user("ad.known", true, null, false);
        // The ad sign-in takes JSON with capitalised keys; for a known id the user in the answer
        // carries the DeptName sent in the request.
        mvc.perform(post("/auth/noauth/login/ad").contentType(MediaType.APPLICATION_JSON)
            .content("{\"UserId\":\"ad.known\",\"DeptName\":\"Security\"}"))
            .andExpect(status().isOk()).andExpect(jsonPath("$.user.deptName").value("Security"));
        // An unknown id, sent with LoginId and Username, is refused with a registration token like
        // the one from the other external sign-in.
        assertThat(registeredUserId(mvc.perform(post("/auth/noauth/login/ad").contentType(MediaType.APPLICATION_JSON)
            .content("{\"UserId\":\"ad.new\",\"LoginId\":\"ad.new\",\"Username\":\"New\"}")))).isEqualTo("ad.new");
    }

    @Test
    void logoutEndsTheTokenAndAuthRequestsNeedAValidOne() throws Exception {
        // login returns a token for the seeded admin, which call then sends with each request.
        String token = login("admin", ADMIN_PASSWORD);
        call(token, get("/auth/users/admin"), null).andExpect(status().isOk());
        // Logging out invalidates that same token: the request that succeeded just before now gets
        // 401.
        call(token, post("/auth/logout"), null).andExpect(status().isOk());
        call(token, get("/auth/users/admin"), null).andExpect(status().isUnauthorized());
        // No token and a malformed token are both refused, while a path under /auth/noauth answers
        // without any token.
        mvc.perform(get("/auth/users/admin")).andExpect(status().isUnauthorized());
        call("not.a.token", get("/auth/users/admin"), null).andExpect(status().isUnauthorized());
        mvc.perform(get("/auth/noauth/admin/dup-check")).andExpect(status().isOk());
    }

    @Test
    void pathParametersDoNotOpenAuthPaths() throws Exception {
        // Matrix parameters in a path segment do not change the filter's decision: /auth;x=1/users
        // still needs a token and /auth;x=1/noauth/... still opens without one.
        mvc.perform(get("/auth;x=1/users")).andExpect(status().isUnauthorized());
        mvc.perform(get("/auth;x=1/noauth/admin/dup-check")).andExpect(status().isOk());
    }

    @Test
    void systemUsersExistAfterStart() {
        // The three system accounts are in USERS once the application has started, with no test
        // creating them.
        assertThat(jdbc.queryForList("SELECT USER_ID FROM USERS WHERE USER_ID IN ('BATCH_USER', 'SYSTEM_USER', 'SSO_USER')", String.class))
            .hasSize(3);
    }
}
