/*
 * Authenticates users by three routes: local ID and password, an encrypted EP Tray payload, and an
 * AD attribute map. Each route sends the found or missing user through validUser. validUser
 * rejects deleted or inactive accounts and resets the failure counter. It then refreshes profile
 * fields from the Knox employee lookup or the AD map. In the tray and AD routes, a
 * NoSearchUserException becomes a RegistrationException carrying a JWT built from the incoming
 * data, unless auto sign-up registers the user first. Password logins keep a per-user failure
 * counter that blocks the account once it reaches the configured limit.
 */
package com.samsung.user.impl;

import com.samsung.authentication.Account;
import com.samsung.common.util.JwtUtil;
import com.samsung.common.util.NewEpTrayUtil;
import com.samsung.core.exception.DeletedUserException;
import com.samsung.core.exception.ExceedPasswordException;
import com.samsung.core.exception.InactiveUserException;
import com.samsung.core.exception.InvalidPasswordNotMatchException;
import com.samsung.core.exception.KnoxLoginException;
import com.samsung.core.exception.NoSearchUserException;
import com.samsung.core.exception.RegistrationException;
import com.samsung.core.exception.WaitingUserException;
import com.samsung.knox.user.KnoxUserService;
import com.samsung.knox.user.entity.Employee;
import com.samsung.knox.user.util.KnoxUserTransfer;
import com.samsung.role.RoleService;
import com.samsung.user.AuthenticationService;
import com.samsung.user.UserService;
import com.samsung.user.dao.UserDao;
import com.samsung.user.entity.User;

import java.beans.PropertyDescriptor;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;

/**
 * <p>
 * Login Service Implementation.
 */
@Service
public class AuthenticationServiceImpl implements AuthenticationService {
    private static final Logger log = LogManager.getLogger(AuthenticationServiceImpl.class);

    /**
     * When true, a login whose user row is empty registers the user from the incoming tray or AD
     * data instead of failing.
     */
    @Value("${login.auto-sign-up}")
    private boolean autoSignUp;

    /**
     * Becomes the active flag of auto-registered users; when false they are saved inactive and the
     * login ends with WaitingUserException.
     */
    @Value("${user.auto-permission:true}")
    private boolean userAutoPermission;

    /**
     * Maximum age, in whole hours, of the EP Tray login timestamp accepted by checkKnoxLoginTime.
     */
    @Value("${security.eptray.expiration-time:24}")
    int eptrayExpirationTime;

    /**
     * Failure count at which loginById refuses an attempt before the password is even checked.
     */
    @Value("${security.login.error.limit:5}")
    int loginErrorCount;

    /**
     * Fallbacks applied by registerUser when a new user has no time zone; the code string uses the
     * same GMT+h:mm form that findTimeZoneCode produces.
     */
    @Value("${common.server-time-zone-id:Asia/Seoul}")
    private String defaultServerTimeZoneId;

    @Value("${common.server-time-zone:GMT+9:00}")
    private String defaultServerTimeZoneCode;

    private static final String EP_USER_ID = "EP_USERID";
    private static final String EP_LOGIN_TIME_FOR_MIS = "EP_LOGINTIMEFORMIS";

    /**
     * Parallel arrays: the AD key at index i is copied into the User property at the same index,
     * e.g. "Mail" to email and "Sabun" to empNo, so both arrays must keep the same length and
     * order.
     */
    private static final String[] AD_ATTRIBUTE_NAMES = {"Mail", "CompId", "Sabun", "LoginId", "UserId", "DeptName", "Mobile", "Username", "CompName", "DeptId", "GrdId", "GrdName", "UserName_EN", "CompName_EN", "DeptName_EN", "GrdName_EN", "CompTel"};
    private static final String[] USER_ATTRIBUTE_NAMES = {"email", "compCode", "empNo", "knoxId", "userId", "deptName", "mobile", "userName", "compName", "deptCode", "grdCode", "grdName", "userNameEn", "compNameEn", "deptNameEn", "grdNameEn", "compTel"};

    private final UserDao userDao;
    private final UserService userService;
    private final RoleService roleService;
    private final JwtUtil jwtUtil;
    private final KnoxUserService knoxUserService;
    private final PasswordEncoder passwordEncoder;
    private final NewEpTrayUtil newEpTrayUtil;

    public AuthenticationServiceImpl(UserDao userDao, UserService userService, RoleService roleService, JwtUtil jwtUtil, KnoxUserService knoxUserService, PasswordEncoder passwordEncoder, NewEpTrayUtil newEpTrayUtil) {
        this.userDao = userDao;
        this.userService = userService;
        this.roleService = roleService;
        this.jwtUtil = jwtUtil;
        this.knoxUserService = knoxUserService;
        this.passwordEncoder = passwordEncoder;
        this.newEpTrayUtil = newEpTrayUtil;
    }

    /**
     * Rejects the attempt when the stored failure count has reached the limit, then checks the
     * password with the encoder. A mismatch increments and persists the counter before throwing.
     * With the default limit of 5, a user at count 4 who enters a wrong password reaches 5, and
     * the next call fails with ExceedPasswordException even if its password is right.
     */
    @Override
    public User loginById(String userId, String password) {
        User user = userDao.getUserByKnoxIdNotLike(userId);
        if(ObjectUtils.isEmpty(user)) {
            throw new NoSearchUserException("Can not find user.");
        }

        if (user.getLoginErrorCount() >= loginErrorCount) {
            throw new ExceedPasswordException("Exceed login error count");
        }

        if(ObjectUtils.isNotEmpty(user) && passwordEncoder.matches(password, user.getPassword())) {
            user.setSystemAdminUser(roleService.isSystemAdmin(user.getUserId()));
        } else if(ObjectUtils.isNotEmpty(user) && !passwordEncoder.matches(password, user.getPassword())) {
            user.setLoginErrorCount(user.getLoginErrorCount() + 1);
            userDao.updateUserLoginErrorCount(user);
            throw new InvalidPasswordNotMatchException("Passwords do not match.");
        }

        // No attribute map is passed, so a user without a Knox record is returned as stored; an
        // empty user never gets here because the check above already threw.
        return validUser(user, null, false);
    }

    /**
     * <p>
     * NewEP Tray방식:userInfo와 aesKey decrypt
     *
     * @param encodeUserInfo encoding userInfo data
     * @param encodeAesKey   encoding aesKey data
     * @return User
     * @throws KnoxLoginException if there is eptray info is empty or different time expiration than login time
     */
    @Override
    public User loginByNewEpTray(String encodeUserInfo, String encodeAesKey) {
        Map<String, String> userMap = newEpTrayUtil.decryptUserInfo(encodeUserInfo, encodeAesKey);

        if (ObjectUtils.isEmpty(userMap)) {
            throw new KnoxLoginException("Eptray info not found");
        }

        String epId = userMap.get(EP_USER_ID);
        // The tray timestamp must parse and be younger than eptrayExpirationTime hours, otherwise
        // the payload is rejected before any database lookup.
        if (!checkKnoxLoginTime(userMap.get(EP_LOGIN_TIME_FOR_MIS))) {
            throw new KnoxLoginException("EP Tray Invalid");
        }

        // A NoSearchUserException from the lookup, or from validUser when auto sign-up is off, is
        // caught here. It becomes a RegistrationException whose message is a JWT built from the
        // SSO data.
        try {
            User user = userDao.getUserById(epId);
            if(ObjectUtils.isNotEmpty(user)) {
                user.setSystemAdminUser(roleService.isSystemAdmin(user.getUserId()));
            }
            return validUser(user, userMap, false);
        } catch (NoSearchUserException ex) {
            User user = KnoxUserTransfer.transferBySsoData(userMap);
            throw new RegistrationException(jwtUtil.generateToken(user));
        }
    }

    /**
     * Same flow as the tray route, but keyed by the AD "UserId" value and with no time check. It
     * passes isAd so that validUser and registerUser read the AD attribute map.
     */
    @Override
    public User loginByAd(Map<String, String> userInfoMap) {
        try {
            User user = userDao.getUserById(userInfoMap.get("UserId"));
            if(ObjectUtils.isNotEmpty(user)) {
                user.setSystemAdminUser(roleService.isSystemAdmin(user.getUserId()));
            }
            return validUser(user, userInfoMap, true);
        } catch (NoSearchUserException ex) {
            User user = setUserByAdInfo(userInfoMap);
            throw new RegistrationException(jwtUtil.generateToken(user));
        }
    }

    /**
     * <p>
     * 사용자 검증 유틸함수
     *
     * **/
    private User validUser(User user, Map<String, String> userMap, boolean isAd) {
        // Checks run in a fixed order: empty, deleted, inactive, then active; a deleted user is
        // rejected even while still flagged active.
        if (ObjectUtils.isEmpty(user)) {
            if (autoSignUp) {
                return registerUser(userMap, isAd);
            } else throw new NoSearchUserException("Can not find user.");
        } else {
            if (user.isDeleted()) {
                throw new DeletedUserException("Deleted user.");
            } else if (!user.isActiveFlag()) {
                // An inactive user with no expire status gets WaitingUserException; any expire
                // status value yields InactiveUserException instead.
                if (StringUtils.isEmpty(user.getExpireStatus())) {
                    throw new WaitingUserException("Waiting for system use.");
                } else {
                    throw new InactiveUserException("Inactive user.");
                }
            } else {
                // Resets the counter on the returned object; this method itself writes nothing to
                // the database.
                user.setLoginErrorCount(0);
                try {
                    Employee[] employees = knoxUserService.getKnoxEmployeesByKnoxId(user.getKnoxId());
                    // With no Knox record, the AD route overlays the AD attribute map onto the
                    // stored user; the other routes return the stored values.
                    if(ObjectUtils.isEmpty(employees)) {
                        if(isAd) {
                            return setUserByAdInfo(userMap, user);
                        } else {
                            return user;
                        }
                    } else if (StringUtils.equals(employees[0].getAccountStatus(), "A")) {
                        setUserByKnoxInfo(user, employees);
                    }
                    return user;
                } catch (Exception e) {
                    log.error("Can not connect knox api");
                    return user;
                }
            }
        }
    }

    /**
     * <p>
     * 사용자 등록 유틸함수
     *
     * **/
    private User registerUser(Map<String, String> userMap, boolean isAd) {
        // Builds the new user from the AD map or the SSO data, fills the default time zone, stamps
        // the login date and saves it. When auto-permission is off, the user is saved inactive and
        // WaitingUserException is thrown instead of returning it.
        User user;
        if (isAd) {
            user = setUserByAdInfo(userMap);
        } else {
            user = KnoxUserTransfer.transferBySsoData(userMap);
        }
        if (StringUtils.isBlank(user.getTimeZoneId())) {
            user.setTimeZoneId(defaultServerTimeZoneId);
            user.setTimeZoneCode(defaultServerTimeZoneCode);
        }
        user.setLastLoginDate(new Date());
        user.setActiveFlag(userAutoPermission);
        userService.saveUser(user);
        if (!userAutoPermission) {
            throw new WaitingUserException("Waiting User");
        }
        return user;
    }

    @Override
    public void logout() {
        // requireNonNull throws NullPointerException when Account.currentUser() returns null;
        // otherwise the stored JWT of that user is cleared.
        String userId = Objects.requireNonNull(Account.currentUser()).getUserId();
        User user = userDao.getUserById(userId);
        user.setJwt(null);
        userDao.update(user);
    }

    /**
     * Parses the tray timestamp as yyyyMMddHHmmss in GMT and truncates its age to whole hours.
     * With the default limit of 24, a login 23 h 59 min old gives 23 and passes, while one 24 h
     * old gives 24 and fails. An unparseable value is logged and counts as invalid.
     */
    private boolean checkKnoxLoginTime(String trayLoginTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));

        try {
            Date beginDate = formatter.parse(trayLoginTime);
            Date endDate = new Date(System.currentTimeMillis());

            long diff = (endDate.getTime() - beginDate.getTime()) / (60 * 60 * 1000);

            return diff < eptrayExpirationTime;

        } catch (ParseException e) {
            log.error(e.getMessage(), e);
            return false;
        }
    }

    /**
     * Copies profile fields from the first employee only, so callers must pass a non-empty array.
     */
    private void setUserByKnoxInfo(User user, Employee[] employees) {
        user.setGrdName(employees[0].getTitleName());
        user.setGrdNameEn(employees[0].getEnTitleName());
        user.setGrdCode(employees[0].getTitleCode());
        user.setCompTel(employees[0].getOfficeTelNumber());
        user.setEmail(employees[0].getEmailAddress());
        user.setServerLocation(employees[0].getServerLocation());
        user.setEmpNo(employees[0].getEmployeeNumber());
        user.setKnoxId(employees[0].getUserId());
        user.setDisplayName(employees[0].getFullName());

        user.setCompName(employees[0].getCompanyName());
        user.setCompCode(employees[0].getCompanyCode());
        user.setDeptCode(employees[0].getDepartmentCode());
        user.setDeptName(employees[0].getDepartmentName());
        user.setUserNameEn(employees[0].getEnFullName());

        user.setCompNameEn(employees[0].getEnCompanyName());
        user.setDeptNameEn(employees[0].getEnDepartmentName());
        user.setMobile(employees[0].getMobile());
        user.setDescription(employees[0].getDescription());

        user.setEmpNo(employees[0].getEmployeeNumber());
        user.setNickName(employees[0].getNickName());
        user.setFirstName(employees[0].getGivenName());
        user.setLastName(employees[0].getSirName());

        user.setUserNameEn(employees[0].getEnFullName());
        user.setFirstNameEn(employees[0].getEnGivenName());
        user.setLastNameEn(employees[0].getEnSirName());

        user.setLanguage(findLanguageCode(employees[0].getPreferredLanguage()));
        user.setTimeZoneId(employees[0].getTimeZone());
        // The code is computed from the ID set on the line above, so these two calls must stay in
        // this order.
        user.setTimeZoneCode(findTimeZoneCode(user.getTimeZoneId()));
        user.setUserType(employees[0].getEmployeeType());
    }

    private User setUserByAdInfo(Map<String, String> userMap) {
        return setUserByAdInfo(userMap, new User());
    }

    /**
     * Sets each non-null AD value through the JavaBeans setter of the matching property; absent
     * keys leave the property untouched. An exception, such as a property without a setter, stops
     * the loop and is logged, and the partly filled user is still returned.
     */
    private User setUserByAdInfo(Map<String, String> userMap, User user) {
        try {
            for (int i = 0; i < AD_ATTRIBUTE_NAMES.length; i++) {
                if (userMap.get(AD_ATTRIBUTE_NAMES[i]) != null) {
                    PropertyDescriptor pd = new PropertyDescriptor(USER_ATTRIBUTE_NAMES[i], user.getClass());
                    pd.getWriteMethod().invoke(user, userMap.get(AD_ATTRIBUTE_NAMES[i]));
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return user;
    }

    /**
     * Maps "ko" to "ko_KR" and "en" to "en_US"; any other value, including empty or null, falls
     * back to "ko_KR".
     */
    private static String findLanguageCode(String language) {
        if (StringUtils.isNotEmpty(language)) {
            if (StringUtils.equals("ko", language)) {
                return language + "_KR";
            } else if (StringUtils.equals("en", language)) {
                return language + "_US";
            }
        }
        return "ko_KR";
    }

    /**
     * Formats the raw UTC offset as GMT plus signed hours and two-digit minutes, and appends "*"
     * when daylight saving is in effect at this moment.
     */
    private static String findTimeZoneCode(String timeZoneId) {
        TimeZone tz = TimeZone.getTimeZone(timeZoneId);
        String inDaylightTime = "";
        if (tz.inDaylightTime(new Date())) {
            inDaylightTime = "*";
        }

        // Example: Asia/Seoul has a raw offset of +9 h, giving "GMT+9:00". An offset of -3 h 30
        // min gives hours -3 and minutes -210 + 180 = -30, made positive by abs, giving
        // "GMT-3:30".
        long hours = TimeUnit.MILLISECONDS.toHours(tz.getRawOffset());
        long minutes = TimeUnit.MILLISECONDS.toMinutes(tz.getRawOffset()) -
                TimeUnit.HOURS.toMinutes(hours);

        minutes = Math.abs(minutes);
        String result;
        // Only positive hours need an explicit plus; %d prints the minus of negative hours itself,
        // and zero prints as "GMT0:00".
        if (hours > 0) {
            result = String.format("GMT+%d:%02d%s", hours, minutes, inDaylightTime);
        } else {
            result = String.format("GMT%d:%02d%s", hours, minutes, inDaylightTime);
        }
        return result;
    }

}
