/*
 * Exposes HTTP endpoints for user administration and self-service: paged user lookups, approval
 * and deactivation, deletion, per-user menu assignments, sign-up, password change and reset,
 * duplicate checks, and time zone selection. Each handler is thin and hands storage and queries to
 * UserService, and most read handlers pass their result to writeUserHistoryLog before returning
 * it. The password change and sign-up handlers first run the private pwdRuleCheck. They encode
 * with PasswordEncoder and save only when that check returns null. The time zone handlers read the
 * signed-in user from Account and share one offset format, such as GMT+9:00, with a trailing *
 * when daylight time is in effect at the moment of the call.
 */
package com.samsung.user.controller;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.samsung.authentication.Account;
import com.samsung.common.util.JwtUtil;
import com.samsung.core.entity.PagingResult;
import com.samsung.core.exception.AuthenticationException;
import com.samsung.core.exception.DuplicateUserException;
import com.samsung.core.exception.InvalidPasswordAlphaNumericException;
import com.samsung.core.exception.InvalidPasswordContinuousNumberException;
import com.samsung.core.exception.InvalidPasswordNotMatchException;
import com.samsung.core.exception.InvalidPasswordRelatedInfoException;
import com.samsung.core.exception.InvalidPasswordRepeatSameCharException;
import com.samsung.core.exception.InvalidPhoneNumberException;
import com.samsung.core.exception.NoUserInfoByIdEmailException;
import com.samsung.user.UserService;
import com.samsung.user.dto.PasswdChangeDto;
import com.samsung.user.dto.UserMenuDto;
import com.samsung.user.entity.TimeZoneObject;
import com.samsung.user.entity.User;
import com.samsung.user.entity.UserSearchDto;
import com.samsung.user.enums.ExpireStatus;
import com.samsung.user.enums.UserStatus;

import io.jsonwebtoken.Claims;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@SuppressWarnings("unchecked")
@RestController
public class UserController {

    private static final Logger log = LogManager.getLogger(UserController.class);

    /**
     * Shared by activateUser and userInactive to parse their raw JSON request bodies into a string
     * map.
     */
    private static final ObjectMapper mapper = new ObjectMapper();

    /**
     * Read only with String.contains in timezoneList, so it acts as a substring whitelist of
     * leading zone-ID segments, not as a parsed list.
     */
    private static final String TIME_ZONE_AREA = "Africa, America, Asia, Atlantic, Australia, Europe, Indian, Pacific";

    /**
     * Time zone ID given to users created by registration when they have no choice of their own;
     * it falls back to Asia/Seoul if the property is absent.
     */
    @Value("${common.server-time-zone-id:Asia/Seoul}")
    private String defaultServerTimeZoneId;

    /**
     * Offset label stored beside defaultServerTimeZoneId and kept in the same GMT+H:MM form that
     * saveTimeZone produces.
     */
    @Value("${common.server-time-zone:GMT+9:00}")
    private String defaultServerTimeZoneCode;

    private final UserService userService;
    private final JwtUtil jwtUtil;

    private final PasswordEncoder passwordEncoder;

    public UserController(UserService userService, JwtUtil jwtUtil, PasswordEncoder passwordEncoder) {
        this.userService = userService;
        this.jwtUtil = jwtUtil;
        this.passwordEncoder = passwordEncoder;
    }

    @Operation(summary = "사용자 목록 조회")
    @GetMapping(value = "/auth/users")
    public PagingResult<User> getUserPagingList(@ModelAttribute UserSearchDto searchDto) {
        // The search DTO carries both the filters and the page position, and the service returns
        // one page together with its paging totals.
        PagingResult<User> resultPage = userService.getUserPagingList(searchDto);

        //HISTORY DB INSERT - S
        userService.writeUserHistoryLog(resultPage);
        //HISTORY DB INSERT - E
        return resultPage;
    }

    @Operation(summary = "사용자(Active) 목록 조회")
    @GetMapping(value = "/auth/users/status/active")
    public PagingResult<User> getActiveUserPagingList(@ModelAttribute UserSearchDto searchDto) {
        // This overwrites any active filter the caller sent, so this endpoint can only return
        // active users.
        searchDto.setActive(UserStatus.ACTIVE);
        PagingResult<User> resultPage =  userService.getUserPagingList(searchDto);

        //HISTORY DB INSERT - S
        userService.writeUserHistoryLog(resultPage);
        //HISTORY DB INSERT - E
        return resultPage;
    }

    @Operation(summary = "외부 사용자 목록 조회")
    @GetMapping(value = "/auth/users/status/external")
    public PagingResult<User> externalUserPagingList(@ModelAttribute UserSearchDto searchDto) {
        // This forces the external-user filter on, whatever the request said, before running the
        // same paged query as the general list.
        searchDto.setExternalUser(true);
        PagingResult<User> resultPage = userService.getUserPagingList(searchDto);

        //HISTORY DB INSERT - S
        userService.writeUserHistoryLog(resultPage);
        //HISTORY DB INSERT - E
        return resultPage;
    }

    @Operation(summary = "사용자 승인")
    @PutMapping(value = "/auth/users/status/confirm")
    public void activateUser(@RequestBody String ids) {
        // The body is expected as a JSON object such as {"ids":"u1,u2,u3"}, not as a JSON array.
        Map<String, String> mapIds = null;
        try {
            mapIds = mapper.readValue(ids, new TypeReference<Map<String, String>>() {
            });
        } catch (IOException e) {
            log.error(e.getMessage(), e);
            // Malformed JSON becomes a 400 response instead of a server error, and the parser
            // message is passed back to the client.
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, e.getMessage());
        }

        String strIds = Objects.requireNonNull(mapIds).get("ids");
        // A comma-separated value such as "u1,u2,u3" becomes ["u1","u2","u3"]; no whitespace is
        // trimmed, so "u1, u2" keeps the leading space on " u2".
        String[] idArray = strIds.split(",");
        userService.activateUser(idArray);
    }

    @Operation(summary = "사용자 승인취소")
    @PutMapping(value = "/auth/users/status/inactive")
    public void userInactive(@RequestBody String ids) {
        // Parses the body the same way activateUser does, so both endpoints accept the same
        // {"ids":"a,b"} shape.
        Map<String, String> mapIds = null;
        try {
            mapIds = mapper.readValue(ids, new TypeReference<Map<String, String>>() {
            });
        } catch (IOException e) {
            log.error(e.getMessage(), e);
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, e.getMessage());
        }

        String strIds = Objects.requireNonNull(mapIds).get("ids");
        String[] idArray = strIds.split(",");
        userService.userInactive(idArray);
    }

    @Operation(summary = "사용자 삭제")
    @DeleteMapping(value = "/auth/users/{userId}")
    public void deleteUser(@Parameter(description = "사용자 ID") @PathVariable String userId) {
        userService.deleteUser(userId);
    }

    @Operation(summary = "사용자 목록 삭제")
    @DeleteMapping(value = "/auth/users")
    public void deleteUserList(@Parameter(description = "사용자 ID 목록") @RequestBody List<String> userIdList) {
        // The IDs come from the request body, which a DELETE mapping accepts here; the single-user
        // variant above takes its ID from the path instead.
        userService.deleteUserList(userIdList);
    }

    @Operation(summary = "사용자 조회 (by EP ID)")
    @GetMapping(value = "/auth/users/{userId}")
    public User userInfo(
        @Parameter(description = "EP ID", required = true) @PathVariable(required = true) String userId
    ) {
        // Each single-user lookup is also logged to history, just like the list reads.
        User userInfo = userService.getUserById(userId);

        //HISTORY DB INSERT - S
        userService.writeUserHistoryLog(userInfo);
        //HISTORY DB INSERT - E
        return userInfo;
    }

    @Operation(summary = "사용자 조회 (by Knox ID)")
    @GetMapping(value = "/auth/users/knoxid/{knoxId:.+}")
    public User getUserByKnoxId(
        @Parameter(description = "Knox ID", required = true) @PathVariable(required = true) String knoxId
    ) {
        // Looks the user up by the exact login ID, not by a pattern match, and the method name
        // suggests the same; the {knoxId:.+} path pattern keeps dotted IDs such as first.last from
        // being cut at the dot.
        User userInfo = userService.getUserByKnoxIdNotLike(knoxId);
        //히스토리 DB INSERT
        userService.writeUserHistoryLog(userInfo);
        //HISTORY DB INSERT - E
        return userInfo;
    }

    @Operation(summary = "사용자-메뉴 목록 조회")
    @GetMapping(value = "/auth/users/{userId}/menus")
    public List<UserMenuDto> getUserMenuList(@Parameter(description = "사용자 ID") @PathVariable String userId) {
        return userService.getUserMenuList(userId);
    }

    @Operation(summary = "사용자-메뉴 등록")
    @PostMapping(value = "/auth/users/{userId}/menus")
    public void insertUserMenuList(@Parameter(description = "사용자 ID") @PathVariable String userId,
        @Parameter(description = "사용자-메뉴 목록") @RequestBody List<UserMenuDto> userMenuDtoList) {
        // Insert, update and delete on the user-menu mapping are separate endpoints that share the
        // same path and differ only by HTTP verb.
        userService.insertUserMenuList(userId, userMenuDtoList);
    }

    @Operation(summary = "사용자-메뉴 수정")
    @PutMapping(value = "/auth/users/{userId}/menus")
    public void updateUserMenuList(@Parameter(description = "사용자 ID") @PathVariable String userId,
        @Parameter(description = "사용자-메뉴 목록") @RequestBody List<UserMenuDto> userMenuDtoList) {
        userService.updateUserMenuList(userId, userMenuDtoList);
    }

    @Operation(summary = "사용자-메뉴 삭제")
    @DeleteMapping(value = "/auth/users/{userId}/menus")
    public void deleteUserMenuList(@Parameter(description = "사용자 ID") @PathVariable String userId,
        @Parameter(description = "메뉴ID 목록") @RequestBody List<String> menuIds) {
        userService.deleteUserMenuList(userId, menuIds);
    }

    @Operation(summary = "사용자 목록 조회 (팝업)")
    @GetMapping(value = "/auth/users/popup")
    public PagingResult<User> userPopupList(@ModelAttribute UserSearchDto searchDto,
        @RequestParam String userPopupType) {
        PagingResult<User> resultPage = null;
        if (searchDto != null) {
            // A page index of 0 means the client left it unset, so it is raised to 1 before
            // querying; the same rule is applied in userData.
            if (searchDto.getPageIndex() == 0) {
                searchDto.setPageIndex(1);
            }
            // The popup type picks the source: htmlGridToDB queries the local user table and
            // htmlGridToLDAP queries the directory. Any other value leaves resultPage null, and
            // that null is still logged and returned.
            if ("htmlGridToDB".equals(userPopupType)) {
                resultPage = userService.getUserPagingList(searchDto);
            } else if ("htmlGridToLDAP".equals(userPopupType)) {
                resultPage = userService.getKnoxUserPagingList(searchDto);
            }
        }

        //HISTORY DB INSERT - S
        userService.writeUserHistoryLog(resultPage);
        //HISTORY DB INSERT - E
        return resultPage;
    }

    @Operation(summary = "사용자 목록 조회 (내부 DB)")
    @GetMapping(value = "/auth/users/db")
    public PagingResult<User> userData(@ModelAttribute UserSearchDto searchDto) {

        PagingResult<User> resultPage = null;
        if (searchDto != null) {
            if (searchDto.getPageIndex() == 0) {
                searchDto.setPageIndex(1);
            }
            // Unlike userPopupList, this endpoint always reads from the local table.
            resultPage = userService.getUserPagingList(searchDto);
        }

        //HISTORY DB INSERT - S
        userService.writeUserHistoryLog(resultPage);
        //HISTORY DB INSERT - E
        return resultPage;
    }

    @Operation(summary = "사용자 목록 조회 (Knox LDAP)")
    @GetMapping(value = "/auth/users/ldap")
    public PagingResult<User> userDataByLDAP(@ModelAttribute UserSearchDto userSearchDto) {
        log.debug("Start Knox User Search!");
        // This passes the DTO on as received, without the page-index defaulting that the DB
        // endpoints apply.
        PagingResult<User> resultPage = userService.getKnoxUserPagingList(userSearchDto);
        log.debug("End Knox User Search!");
        //히스토리 DB INSERT
        userService.writeUserHistoryLog(resultPage);
        //HISTORY DB INSERT - E
        return resultPage;
    }

    @Operation(summary = "ad, EpTray를 이용한 시스템 사용 신청")
    @PostMapping(value = "/auth/noauth/user-reg-integration")
    public void registerUserByIntegration(
        @Parameter(description = "jwtData", required = true) @RequestParam(value = "jwtData", required = true) String jwtData,
        @Parameter(description = "역할이름을 , 로 구분해서 String으로 요청", required = true) @RequestParam(value = "roleList", required = false) String roleList,
        @Parameter(description = "신청 사유", required = true) @RequestParam(value = "description", required = false) String description
    ) {

        // Registration through a signed token: user attributes come from the JWT claims, not from
        // request fields, so a caller can only register the identity the token carries.
        User user = new User();
        // jwt token 정보 추출 및 db insert
        Claims userInfo = jwtUtil.getAllClaimsFromToken(jwtData);
        // String.valueOf turns a missing claim into the text "null", so absent claims are stored
        // as that string. language and clientIp below are checked first so they stay unset
        // instead.
        user.setUserId(String.valueOf(userInfo.get("userId")));
        user.setKnoxId(String.valueOf(userInfo.get("knoxId")));
        user.setDisplayName(String.valueOf(userInfo.get("userName")));
        user.setUserName(String.valueOf(userInfo.get("userName")));
        user.setUserNameEn(String.valueOf(userInfo.get("userNameEn")));
        user.setCompCode(String.valueOf(userInfo.get("compCode")));
        user.setCompName(String.valueOf(userInfo.get("compName")));
        user.setCompNameEn(String.valueOf(userInfo.get("compNameEn")));
        user.setGrdCode(String.valueOf(userInfo.get("grdCode")));
        user.setGrdName(String.valueOf(userInfo.get("grdName")));
        user.setGrdNameEn(String.valueOf(userInfo.get("grdNameEn")));
        user.setDeptCode(String.valueOf(userInfo.get("deptCode")));
        user.setDeptName(String.valueOf(userInfo.get("deptName")));
        user.setDeptNameEn(String.valueOf(userInfo.get("deptNameEn")));
        user.setMobile(String.valueOf(userInfo.get("mobile")));
        user.setEmpNo(String.valueOf(userInfo.get("empNo")));
        user.setEmail(String.valueOf(userInfo.get("email")));
        if (userInfo.get("language") != null) {
            user.setLanguage(String.valueOf(userInfo.get("language")));
        }
        if (userInfo.get("clientIp") != null) {
            user.setRecentLoginIp(String.valueOf(userInfo.get("clientIp")));
        }
        // New users start on the configured server time zone; they can change it later through
        // saveTimeZone.
        user.setTimeZoneId(defaultServerTimeZoneId);
        user.setTimeZoneCode(defaultServerTimeZoneCode);
        user.setLastLoginDate(new Date());

        // 기본 설정
        user.setDescription(description);
        user.setLoginErrorCount(0);
        // The account is created inactive with a zero error count, so it has to go through
        // activateUser before it counts as active.
        user.setActiveFlag(false);

        try {
            userService.saveUser(user);
        } catch (DuplicateKeyException ex) {
            throw new DuplicateUserException("이미 가입된 사용자.");
        }
    }

    @Operation(summary = "비밀번호 변경")
    @PutMapping(value = "/auth/user/passwd")
    public ResponseEntity<Object> updatePasswd(
        @Parameter(description = "비밀번호 변경 정보", required = true) @RequestBody PasswdChangeDto passwdChangeDto) {
        User user = null;
        String loginId = passwdChangeDto.getLoginId();
        String oldPwd = passwdChangeDto.getOldPwd();
        String pwd = passwdChangeDto.getPwd();

        // Two paths. With no old password and the login ID equal to the signed-in user's own ID,
        // the password can be set without proof, but only while the stored password is empty,
        // which is what passwordIsNull reports. Otherwise the old password has to match.
        if (ObjectUtils.isEmpty(oldPwd)
            && StringUtils.equals(loginId, Account.currentUser().getKnoxId())) { // 관리자가 부여하지 않았을때 비밀번호 변경
            user = userService.getUserByKnoxIdNotLike(loginId);
            if (ObjectUtils.isNotEmpty(user.getPassword())) {
                throw new InvalidPasswordNotMatchException("비밀번호가 일치하지 않습니다");
            }
        } else { // 사용자가 비밀번호 변경할때
            // The service is expected to return null when the ID and old password do not match,
            // which then leads to the mismatch error below.
            user = userService.getUserByLoginIdPwd(loginId, oldPwd);
        }

        if (user == null) {
            throw new InvalidPasswordNotMatchException("비밀번호가 일치하지 않습니다");
        }

        // The mobile argument is empty, so only the login ID is checked as related information for
        // an existing user. The check runs before any field of user is changed, so a rejected
        // password leaves the record untouched.
        AuthenticationException ruleCheckResult = pwdRuleCheck(loginId, pwd, "");
        if (ruleCheckResult != null) {
            throw ruleCheckResult;
        }

        // A password change also unlocks an account that was deactivated because its password
        // expired: the error count is reset, the account is reactivated and the expiry status is
        // cleared.
        if (!user.isActiveFlag() && ExpireStatus.OVER_PASSWORD.toString().equals(user.getExpireStatus())) {
            user.setLoginErrorCount(0);
            user.setActiveFlag(true);
            user.setExpireStatus(null);
        }

        user.setPassword(passwordEncoder.encode(pwd));
        // A password that was issued by an initialisation is no longer pending once the user has
        // chosen their own, so that status is cleared too.
        if (ExpireStatus.INIT_PASSWORD.toString().equals(user.getExpireStatus())) {
            user.setExpireStatus(null);
        }
        user.setLastPwChangeDate(new Date());
        userService.updateUser(user);

        return ResponseEntity.status(HttpStatus.OK).build();
    }

    @Operation(summary = "비밀번호 유효성 체크")
    @PostMapping(value = "/auth/noauth/passwd/rule-check")
    public ResponseEntity<Object> checkPwdRule(String id, String password1) {
        AuthenticationException ruleCheckResult = pwdRuleCheck(id, password1, "");
        if (ruleCheckResult == null) {
            return ResponseEntity.ok().build();
        }
        throw ruleCheckResult;
    }

    @Operation(summary = "회원 가입 양식을 통한 사용자 등록")
    @PostMapping(value = "/auth/noauth/user-reg")
    public ResponseEntity<Object> pwdRuleCheckAndSave(
        @Parameter(description = "아이디", required = true) @RequestParam(required = true) String userId,
        @Parameter(description = "비밀번호", required = true) @RequestParam(required = true) String password,
        @Parameter(description = "이메일", required = true) @RequestParam(required = true) String email,
        @Parameter(description = "프로젝트명", required = true) @RequestParam(required = true) String description,
        @Parameter(description = "연락처", required = false) @RequestParam(required = false) String mobile,
        @Parameter(description = "성명", required = true) @RequestParam(required = true) String userName,
        @Parameter(description = "회사명", required = true) @RequestParam(required = true) String companyName) {
        // For sign-up, the last four characters of the mobile number also count as related
        // information the password must not contain.
        AuthenticationException ruleCheckResult = pwdRuleCheck(userId, password, mobile);

        if (ruleCheckResult == null) {
            User user = new User();
            user.setUserId(userId);
            user.setUserName(userName);
            user.setDisplayName(userName);
            user.setDescription(description);
            user.setEmail(email);
            user.setCompName(companyName);
            user.setMobile(mobile);

            saveIdPassUser(password, userId, user);

            // 201 tells the client the account was created. Any rule failure is thrown instead and
            // never reaches this line.
            return ResponseEntity.status(HttpStatus.CREATED).build();
        }

        throw ruleCheckResult;
    }

    /**
     * Shared save path for ID and password accounts. The ID is used for both userId and knoxId, so
     * login lookups by either field find this user. These accounts are always marked external.
     */
    private void saveIdPassUser(String pwd, String id, User user) {
        String enPassWord = passwordEncoder.encode(pwd);
        user.setPassword(enPassWord);
        user.setUserId(id);
        user.setKnoxId(id);
        user.setExternalUser(true);
        user.setLastPwChangeDate(new Date());
        user.setTimeZoneId(defaultServerTimeZoneId);
        user.setTimeZoneCode(defaultServerTimeZoneCode);
        userService.saveUser(user);
    }

    @Operation(summary = "아이디 중복 체크")
    @GetMapping(value = "/auth/noauth/{id:.+}/dup-check")
    public String idCheck(@PathVariable(required = true) String id) {
        // Returns the text "true" when the ID is already taken and "false" when it is free, not a
        // JSON boolean.
        User user = userService.getUserByKnoxIdNotLike(id);
        if (user == null) {
            return "false";
        } else {
            return "true";
        }
    }

    @Operation(summary = "이메일 중복 체크")
    @GetMapping(value = "/auth/noauth/email/dup-check")
    public String emailCheck(@RequestParam(required = true) String email) {
        // Same string result as idCheck: "true" means at least one user already has this email.
        List<User> users = userService.getUserList(Map.of("email", email));
        if (users.isEmpty()) {
            return "false";
        } else {
            return "true";
        }
    }


    @Operation(summary = "비밀번호 초기화")
    @PutMapping(value = "/auth/noauth/password-init")
    public void idEmailByPasswordSearch(
        @Parameter(description = "아이디", required = true) @RequestParam(required = true) String id,
        @Parameter(description = "이메일", required = true) @RequestParam(required = true) String email) {

        // Both the ID and the email have to match one user. If several rows match, only the first
        // one is reset.
        List<User> userList = userService.getUserList(Map.of("knoxIdNotLike", id, "email", email));
        if (ObjectUtils.isNotEmpty(userList)) {
            userService.initPassword(userList.get(0));
        } else {
            throw new NoUserInfoByIdEmailException("No user information matched.");
        }
    }

    @Operation(summary = "비밀번호 설정 유무 확인")
    @GetMapping(value = "/auth/user/password/init-check")
    public boolean passwordIsNull() {
        User user = userService.getUserById(Account.currentUser().getUserId());
        // true means no password has been set yet; clients use it to choose the no-old-password
        // path of updatePasswd.
        return ObjectUtils.isEmpty(user.getPassword());
    }

    /**
     * Returns the first rule the password breaks as an exception object, or null when it passes.
     * Callers decide whether to throw it. The checks run in a fixed order: phone format, then
     * length and character mix, then repeats, then sequences, then related information.
     */
    private AuthenticationException pwdRuleCheck(String userId, String password, String mobile) {
        // The anchors with .{10,16} limit the whole length to 10 to 16 characters, and the three
        // lookaheads each need at least one lowercase letter, one uppercase letter and one digit.
        // For example, "Abcdefgh12" passes and "abcdefgh12" fails for lack of an uppercase letter.
        String regex1 = "^(?=.*[a-z])(?=.*[A-Z])(?=.*[0-9]).{10,16}$"; // 10 ~ 16자리, 영문 대소문자, 숫자
        // The back-reference matches any word character three times in a row, such as "aaa" or
        // "111".
        String regex2 = "(\\w)\\1\\1"; // 3자리 이상 중복문자
        // Only ascending runs of three digits are caught, so "Abcdef1234" fails on "123".
        String regex3 = "123|234|345|456|567|678|789"; // 3자리 연속 숫자
        // 아이디, 전화번호는 정규식 문자가 아닌 그대로 비교
        String regex4 = userId == null ? null : Pattern.quote(userId);
        if (!StringUtils.isBlank(mobile)) {
            try {
                // Pattern.quote keeps characters in the ID or number from acting as regex syntax.
                // For mobile "010-1234-5678", the tail "5678" is OR-ed with the ID, and a mobile
                // shorter than four characters makes substring throw, which is reported as an
                // invalid phone number.
                regex4 = (regex4 == null ? "" : regex4 + "|") + Pattern.quote(mobile.substring(mobile.length() - 4)); // 전화, 계정 일치
            } catch (Exception ex) {
                return new InvalidPhoneNumberException("연락처 형식이 유효하지 않습니다");
            }
        }

        // find() is used even for the anchored regex1, so the anchors alone make it apply to the
        // whole password.
        if (!Pattern.compile(regex1).matcher(password).find()) {
            return new InvalidPasswordAlphaNumericException("비밀번호는 10~16자로 영문 대소문자와 숫자를 혼용해야 합니다");
        } else if (Pattern.compile(regex2).matcher(password).find()) {
            return new InvalidPasswordRepeatSameCharException("비밀번호는 같은 문자를 3번이상 반복할 수 없습니다");
        } else if (Pattern.compile(regex3).matcher(password).find()) {
            return new InvalidPasswordContinuousNumberException("비밀번호는 연속된 숫자를 3자리이상 사용할 수 없습니다");
        } else if (regex4 != null && Pattern.compile(regex4).matcher(password).find()) {
            return new InvalidPasswordRelatedInfoException("비밀번호는 자신과 관련된 정보(사번, 전화번호, 아이디등)를 사용할 수 없습니다");
        }
        return null;
    }

    @Operation(summary = "타임존 목록 조회")
    @GetMapping(value = "/auth/users/timezone")
    public Map<String, Object> timezoneList() {
        Map<String, Object> model = new HashMap<>();
        // Uses the signed-in account's stored zone, and falls back to the JVM default zone when
        // none is stored.
        User user = Account.currentAccount();
        String userTimezoneId = user.getTimeZoneId();
        if (StringUtils.isEmpty(userTimezoneId)) {
            TimeZone currentTimezone = TimeZone.getDefault();
            userTimezoneId = currentTimezone.getID();
        }

        String userTimezoneArea;
        // The area is the part before the first slash: "Asia/Seoul" gives "Asia", while "UTC" has
        // no slash and goes to "Etc". An ID whose first part is not in TIME_ZONE_AREA, such as
        // "Etc/GMT+3", also ends up as "Etc".
        int idx = userTimezoneId.indexOf('/');
        if (idx >= 0) {
            userTimezoneArea = userTimezoneId.split("/")[0];
            // 상단 유효성체크
            if (!TIME_ZONE_AREA.contains(userTimezoneArea)) {
                userTimezoneArea = "Etc";
            }
        } else {
            userTimezoneArea = "Etc";
        }

        // The area only changes how the labels look; the list always holds every zone ID the JVM
        // knows.
        List<TimeZoneObject> timeZoneObjectList = getTimeZoneList(userTimezoneArea);
        model.put("timeZoneArea", userTimezoneArea);
        model.put("timeZoneId", userTimezoneId);
        model.put("timeZoneList", timeZoneObjectList);

        return model;
    }

    @Operation(summary = "타임존 저장")
    @PutMapping(value = "/auth/users/timezone")
    public String saveTimeZone(String timeZoneId) {
        // An unknown ID falls back to the GMT zone, so the stored code becomes "GMT0:00".
        TimeZone tz = TimeZone.getTimeZone(timeZoneId);

        String inDaylightTime = "";
        if (tz.inDaylightTime(new Date())) {
            inDaylightTime = "*";
        }
        // Only the raw standard offset is used, and daylight saving shows up only as the * marker.
        // For example, Asia/Seoul has 32,400,000 ms, which gives hours 9 and minutes 0, so
        // "GMT+9:00". America/New_York has -18,000,000 ms, so hours is -5 and %d prints
        // "GMT-5:00".
        long hours = TimeUnit.MILLISECONDS.toHours(tz.getRawOffset());
        long minutes = TimeUnit.MILLISECONDS.toMinutes(tz.getRawOffset()) - TimeUnit.HOURS.toMinutes(hours);
        // For negative half-hour zones the minute remainder comes out negative, so it is made
        // positive so the sign shows only on the hours.
        minutes = Math.abs(minutes);
        String result;
        if (hours > 0) {
            result = String.format("GMT+%d:%02d%s", hours, minutes, inDaylightTime);
        } else {
            result = String.format("GMT%d:%02d%s", hours, minutes, inDaylightTime);
        }
        User currentUser = Account.currentUser();
        // The ID and the formatted code are saved together, so the user record holds both the zone
        // and the same label this method returns.
        if (ObjectUtils.isNotEmpty(currentUser)) {
            currentUser.setTimeZoneId(timeZoneId);
            currentUser.setTimeZoneCode(result);
            userService.updateUser(currentUser);
        }
        return result;
    }

    private List<TimeZoneObject> getTimeZoneList(String timeZoneArea) {
        List<TimeZoneObject> timeZoneObjectList = new ArrayList<>();
        String[] ids = TimeZone.getAvailableIDs();

        for (String id : ids) {
            TimeZoneObject timeZoneObject = new TimeZoneObject();
            timeZoneObject.setTimeZoneId(id);
            // Each label is built with the signed-in user's language, so a request must have a
            // current user.
            timeZoneObject.setDisplayTimeZone(displayTimeZone(timeZoneArea, TimeZone.getTimeZone(id)));
            timeZoneObjectList.add(timeZoneObject);
        }
        return timeZoneObjectList;
    }

    private String displayTimeZone(String timeZoneArea, TimeZone tz) {
        String inDaylightTime = "";
        if (tz.inDaylightTime(new Date())) {
            inDaylightTime = "*";
        }
        // Same offset arithmetic as saveTimeZone, so list labels and saved codes use one format.
        long hours = TimeUnit.MILLISECONDS.toHours(tz.getRawOffset());
        long minutes = TimeUnit.MILLISECONDS.toMinutes(tz.getRawOffset()) - TimeUnit.HOURS.toMinutes(hours);
        minutes = Math.abs(minutes);

        String timeZoneName = tz.getID();
        // 지역 표시면 폴더를 제외한 시간대 명으로 표시
        if (!"Etc".equals(timeZoneArea)) {
            int idx = timeZoneName.indexOf('/');
            if (idx >= 0) {
                timeZoneName = timeZoneName.substring(idx + 1);
            }
        }

        Locale locale = Locale.getDefault();
        if (Account.currentUser().getLanguage() != null) {
            // A language such as "ko_KR" becomes Locale("ko","KR") and "en" becomes Locale("en");
            // with no language set, the JVM default locale names the zone.
            String[] languages = Account.currentUser().getLanguage().split("_");
            if (languages.length == 2) {
                locale = new Locale(languages[0], languages[1]);
            } else {
                locale = new Locale(languages[0]);
            }
        }

        String result;
        if (hours > 0) {
            // This produces labels such as "[GMT+9:00] Seoul (name in the user's locale)", with *
            // after the offset when the zone is in daylight time now.
            result = String.format("[GMT+%d:%02d%s] %s", hours, minutes, inDaylightTime,
                timeZoneName + " (" + tz.getDisplayName(locale) + ")");
        } else {
            result = String.format("[GMT%d:%02d%s] %s", hours, minutes, inDaylightTime,
                timeZoneName + " (" + tz.getDisplayName(locale) + ")");
        }
        return result;
    }
}
