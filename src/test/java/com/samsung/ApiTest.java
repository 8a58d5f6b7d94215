/*
 * Supplies the plumbing every API test shares. login posts credentials to the unauthenticated
 * login endpoint and pulls the token field from the reply. call sends any request with that token
 * as a Bearer header and an optional JSON body, and asAdmin chains both for the seeded admin. json
 * parses a reply body, and message checks refusal text.
 */
package com.samsung;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.ResultMatcher;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The real context on an in-memory database, driven over HTTP with the seeded admin's token.
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class ApiTest {

    /**
     * Has to match the seeded admin row's password; test users that copy the admin's stored
     * password sign in with it as well.
     */
    protected static final String ADMIN_PASSWORD = "Harbor7Light2";

    @Autowired
    protected MockMvc mvc;

    @Autowired
    protected JdbcTemplate jdbc;

    /**
     * A plain mapper of its own, used both to write request bodies and to read replies.
     */
    protected final ObjectMapper mapper = new ObjectMapper();

    protected String login(String userId, String password) throws Exception {
        String body = mvc.perform(post("/auth/noauth/login").param("userId", userId).param("password", password))
            .andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
        // The test fails earlier if the login is not answered with 200; a reply without a token
        // field would throw here.
        return mapper.readTree(body).get("token").asText();
    }

    /** Sends the request as the given token's user, with a JSON body when one is given. */
    protected ResultActions call(String token, MockHttpServletRequestBuilder request, Object body) throws Exception {
        request.header(HttpHeaders.AUTHORIZATION, "Bearer " + token);
        if (body != null) {
            request.contentType(MediaType.APPLICATION_JSON).content(mapper.writeValueAsString(body));
        }
        return mvc.perform(request);
    }

    protected ResultActions asAdmin(MockHttpServletRequestBuilder request, Object body) throws Exception {
        // Logs in again on every call, so each admin request carries the token from its own login.
        return call(login("admin", ADMIN_PASSWORD), request, body);
    }

    protected JsonNode json(ResultActions result) throws Exception {
        return mapper.readTree(result.andReturn().getResponse().getContentAsString());
    }

    /** The refusal's message: the handler's exception, or what a filter sent. */
    protected static ResultMatcher message(String part) {
        // A filter that refuses with sendError leaves no resolved exception, so the response's
        // error message is checked instead.
        return result -> assertThat(result.getResolvedException() != null
            ? result.getResolvedException().getMessage() : result.getResponse().getErrorMessage()).contains(part);
    }
}
