/*
 * Posts single passwords for the id kim to the rule-check endpoint and expects 200 for a good one
 * and 400 with a specific message for each broken one.
 */
package com.samsung.user;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.samsung.ApiTest;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.ResultActions;

/**
 * The password rules of /auth/noauth/passwd/rule-check, each broken alone.
 */
class PasswordRuleTest extends ApiTest {

    private ResultActions check(String id, String password) throws Exception {
        return mvc.perform(post("/auth/noauth/passwd/rule-check").param("id", id).param("password1", password));
    }

    @Test
    void passwordKeepingEveryRuleIsAccepted() throws Exception {
        // Eleven characters mixing upper case, lower case and digits.
        check("kim", "Blue7Horse9").andExpect(status().isOk());
    }

    @Test
    void eachBrokenRuleIsRefusedWithItsMessage() throws Exception {
        // Eight characters is too short; the next one has no digit yet gets the same message.
        check("kim", "Blue7Hor").andExpect(status().isBadRequest()).andExpect(message("10~16자"));
        check("kim", "BlueHorseNine").andExpect(status().isBadRequest()).andExpect(message("10~16자"));
        // ooo repeats one character three times.
        check("kim", "Bluee7Hooorse").andExpect(status().isBadRequest()).andExpect(message("3번이상"));
        // 789 is a run of consecutive digits.
        check("kim", "Blue789Horse").andExpect(status().isBadRequest()).andExpect(message("연속된 숫자"));
        // Contains the id kim.
        check("kim", "Blue7kimHorse").andExpect(status().isBadRequest()).andExpect(message("관련된 정보"));
    }
}
