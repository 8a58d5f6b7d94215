/*
 * Spring service for local user records kept through UserDao. It covers lookups, paged search,
 * activation, deactivation and soft deletion, password checks, temporary-password reset by mail,
 * per-menu authorization rows in the user-auth workgroup, JSON request-history logging, and paged
 * search against Knox employee data. setUserStatus turns the deleted, active and expire-status
 * fields into a UserStatus after getUserById and the local paged search, and
 * setUserStatusCondition turns a requested UserStatus back into query keys. The Knox search
 * fetches the whole match list and slices one page out of it in memory.
 */
package com.samsung.user.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.samsung.aspect.entity.HistoryLog;
import com.samsung.authentication.Account;
import com.samsung.authorizaion.enums.AuthorizationType;
import com.samsung.common.IdGenService;
import com.samsung.common.util.WebUtil;
import com.samsung.core.entity.PagingResult;
import com.samsung.core.exception.KnoxException;
import com.samsung.knox.mail.dto.MailDto;
import com.samsung.knox.mail.dto.RecipientDto;
import com.samsung.knox.mail.dto.SenderDto;
import com.samsung.knox.mail.enums.ContentType;
import com.samsung.knox.mail.enums.RecipientType;
import com.samsung.knox.mail.vo.SendMail;
import com.samsung.knox.user.KnoxUserService;
import com.samsung.knox.user.entity.Employee;
import com.samsung.knox.user.util.KnoxUserTransfer;
import com.samsung.mail.EmailService;
import com.samsung.template.enums.TemplateEngineType;
import com.samsung.user.UserService;
import com.samsung.user.dao.UserDao;
import com.samsung.user.dto.UserMenuDto;
import com.samsung.user.entity.User;
import com.samsung.user.entity.UserMenu;
import com.samsung.user.entity.UserSearchDto;
import com.samsung.user.enums.ExpireStatus;
import com.samsung.user.enums.UserStatus;
import com.samsung.workgroup.dao.WorkgroupDao;
import com.samsung.workgroup.entity.Workgroup;

import jakarta.servlet.http.HttpServletRequest;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * All collaborators come in through the constructor; the SecureRandom and the static ObjectMapper
 * are shared by every call on this singleton bean.
 */
@Service
public class UserServiceImpl implements UserService {

	private static final Logger log = LogManager.getLogger(UserServiceImpl.class);

	/**
	 * Address looked up in Knox to find the employee whose email and user ID become the sender of
	 * reset mails; if nothing matches, initPassword fails with KnoxException.
	 */
	@Value("${system.email}")
	private String systemEmail;

	/**
	 * Copied into every history log entry written by writeUserHistoryLog.
	 */
	@Value("${node-id}")
	private String nodeId;

	private final SecureRandom secureRandom = new SecureRandom();

	/**
	 * Named logger that receives one JSON line per history entry, separate from the class logger,
	 * which only gets serialization warnings.
	 */
	private static final Logger USER_HISTORY_LOG = LogManager.getLogger("UserHistoryLog");
	private static final ObjectMapper mapper = new ObjectMapper();

	private final KnoxUserService knoxUserService;
	private final EmailService mailService;
	private final IdGenService idGenService;
	private final UserDao userDao;
	private final WorkgroupDao workgroupDao;
	private final PasswordEncoder passwordEncoder;
	private final WebUtil webUtil;

	public UserServiceImpl(
			KnoxUserService knoxUserService,
			EmailService mailService,
			IdGenService idGenService,
			UserDao userDao,
			WorkgroupDao workgroupDao,
			PasswordEncoder passwordEncoder,
			WebUtil webUtil
	) {
		this.knoxUserService = knoxUserService;
		this.mailService = mailService;
		this.idGenService = idGenService;
		this.userDao = userDao;
		this.workgroupDao = workgroupDao;
		this.passwordEncoder = passwordEncoder;
		this.webUtil = webUtil;
	}

	/**
	 * 사용자를 조회한다.
	 *
	 * @param userId 사용자ID
	 * @return 조회된 사용자 정보
	 */
	@Override
	public User getUserById(String userId) {
		// The DAO may return null; setUserStatus ignores null, so the caller then gets null with
		// no status set.
		User user = userDao.getUserById(userId);
		setUserStatus(user);
		return user;
	}

	/**
	 * 사용자를 페이징으로 조회하여 리스트를 반환한다.
	 *
	 * @param searchDto 사용자 검색조건
	 * @return 사용자 리스트
	 */
	@Override
	public PagingResult<User> getUserPagingList(UserSearchDto searchDto) {
		// Null search fields become empty strings, so the isNotEmpty check below treats null and
		// empty the same.
		String searchCondition = StringUtils.defaultString(searchDto.getSearchCondition());
		String searchKeyword = StringUtils.defaultString(searchDto.getSearchKeyword());
		int pageIndex = searchDto.getPageIndex();
		int pageSize = searchDto.getPageSize();
		int pageUnit = searchDto.getPageUnit();

		Map<String, Object> condition = new HashMap<>();
		condition.put("pageIndex", pageIndex);
		condition.put("pageSize", pageSize);
		condition.put("pageUnit", pageUnit);
		// This value is overwritten when a UserStatus is requested, because setUserStatusCondition
		// writes its own deleted key.
		condition.put("deleted", searchDto.getDeleted());
		condition.put("externalUser", searchDto.getExternalUser());

		if (StringUtils.isNotEmpty(searchDto.getOrderBy())) {
			condition.put("orderBy", searchDto.getOrderBy());
		} else {
			condition.put("orderBy", "FIRST_REG_DATETIME DESC");
		}

		if (StringUtils.isNotEmpty(searchKeyword)) {
			// The keyword goes under a key named by the search field, e.g. condition "userName"
			// with keyword "kim" yields userName=kim; which keys take effect is up to the DAO
			// query.
			condition.put(searchCondition, searchKeyword);
		}
		UserStatus active = searchDto.getActive();
		setUserStatusCondition(active, condition);

		//일반사용자 목록 페이징 조회
		PagingResult<User> pagingResult = userDao.getPagingList(condition);
		// Each returned row gets its derived UserStatus before the page is handed back.
		setUserStatusResult(pagingResult);

		return pagingResult;
	}

	/**
	 * Inverse of setUserStatus. ACTIVE gives activeFlag=1, deleted=0. INACTIVE gives activeFlag=0,
	 * expireStatusNotNull=0, deleted=0. WAITING gives activeFlag=0, expireStatus present with a
	 * null value, deleted=0. DELETED gives only deleted=1. Any other status only forces deleted=0,
	 * and a null status adds nothing.
	 */
	private void setUserStatusCondition(UserStatus userStatus, Map<String, Object> condition) {
		String deleted = "deleted";
		String activeFlag = "activeFlag";
		if (userStatus != null) {
			if (UserStatus.ACTIVE.equals(userStatus)) {
				condition.put(activeFlag, 1);
				condition.put(deleted, 0);

			} else if (UserStatus.INACTIVE.equals(userStatus)) {
				condition.put(activeFlag, 0);
				condition.put("expireStatusNotNull", 0);
				condition.put(deleted, 0);

			} else if (UserStatus.WAITING.equals(userStatus)) {
				condition.put(activeFlag, 0);
				condition.put("expireStatus", null);
				condition.put(deleted, 0);

			} else if (UserStatus.DELETED.equals(userStatus)) {
				condition.put(deleted, 1);
			} else {
				condition.put(deleted, 0);
			}
		}
	}

	/**
	 * Runs setUserStatus over the rows of the page in place.
	 */
	private void setUserStatusResult(PagingResult<User> pagingResult) {
		List<User> userList = pagingResult.getRows();
		for (User user : userList) {
			setUserStatus(user);
		}
	}

	/**
	 * Precedence is deleted, then active, then expire status. Deleted with activeFlag true still
	 * yields DELETED. Not deleted and not active with a null or empty expireStatus yields WAITING,
	 * and with any expireStatus text yields INACTIVE.
	 */
	private void setUserStatus(User user) {
		if (user != null) {
			if (user.isDeleted()) {
				user.setUserStatus(UserStatus.DELETED);
			} else if (user.isActiveFlag()) {
				user.setUserStatus(UserStatus.ACTIVE);
			} else if (StringUtils.isEmpty(user.getExpireStatus())) {
				user.setUserStatus(UserStatus.WAITING);
			} else {
				user.setUserStatus(UserStatus.INACTIVE);
			}
		}
	}

	/**
	 * 특정 ID를 제외한 Knox ID를 가지는 사용자 정보를 얻어온다
	 *
	 * @param loginId 사용자 ID
	 * @return 사용자 정보
	 */
	@Override
	public User getUserByKnoxIdNotLike(String loginId) {
		return userDao.getUserByKnoxIdNotLike(loginId);
	}

	/**
	 * 로그인 ID와 패스워드가 일치하는 사용자 정보를 반환한다.
	 *
	 * @param loginId  사용자 ID
	 * @param password 패스워드
	 * @return 사용자 정보, 일치하지 않으면 null
	 */
	@Override
	public User getUserByLoginIdPwd(String loginId, String password) {
		// The login ID is used as the user ID key, and the raw password is checked against the
		// stored encoded value; an unknown user and a wrong password both give null.
		User user = userDao.getUserById(loginId);
		if (ObjectUtils.isNotEmpty(user)) {
			if (passwordEncoder.matches(password, user.getPassword())) {
				return user;
			}
		}
		return null;
	}

	/**
	 * 조건에 해당되는 사용자 정보를 리스트 형태로 반환한다.
	 *
	 * @param condition 검색조건
	 * @return 사용자 리스트
	 */
	@Override
	public List<User> getUserList(Map<String, Object> condition) {
		return userDao.getUserList(condition);
	}

	/**
	 * 사용자를 활성화한다.
	 *
	 * @param idArray 사용자 ID 배열
	 */
	@Override
	@Transactional
	public void activateUser(String[] idArray) {
		// All IDs are handled in one transaction. If the DAO returns null for an ID, the setter
		// throws, and as a runtime exception this rolls back the earlier updates.
		for (String userId : idArray) {
			User user = userDao.getUserById(userId);
			user.setActiveFlag(true);
			user.setDeleted(false);
			// With activeFlag set, setUserStatus reports ACTIVE. Clearing expireStatus and the
			// error count also removes any pending reset or lock state carried by those fields.
			user.setLastLoginDate(new Date());
			user.setExpireStatus(null);
			user.setLoginErrorCount(0);
			userDao.update(user);
		}
	}

	/**
	 * 사용자 활성화를 비활성화하는 메소드
	 *
	 * @param idArray 사용자 ID 배열
	 */
	@Override
	@Transactional
	public void userInactive(String[] idArray) {
		// Only activeFlag changes, so the derived status becomes INACTIVE if expireStatus is set
		// and WAITING if it is not.
		for (String userId : idArray) {
			User user = userDao.getUserById(userId);
			user.setActiveFlag(false);
			userDao.update(user);
		}
	}

	/**
	 * 사용자를 삭제한다.
	 *
	 * @param userId 사용자ID
	 */
	@Override
	@Transactional
	public void deleteUser(String userId) {
		deleteUserByUserId(userId);
	}

	/**
	 * 해당 사용자 ID 리스트를 삭제한다.
	 *
	 * @param userIdList 사용자 ID 리스트
	 */
	@Override
	@Transactional
	public void deleteUserList(List<String> userIdList) {
		for (String userId : userIdList) {
			deleteUserByUserId(userId);
		}
	}

	/**
	 * 사용자 Delete 하는 메소드
	 *
	 * @param userId 사용자 ID
	 */
	private void deleteUserByUserId(String userId) {
		// Soft delete: the row stays, and deleted=true makes setUserStatus report DELETED.
		User user = userDao.getUserById(userId);

		// The object passed to update carries only ID, name, Knox ID and the two flags; other
		// fields are left unset on it.
		User deleteUser = new User();
		deleteUser.setUserId(user.getUserId());
		deleteUser.setUserName(user.getUserName());
		deleteUser.setKnoxId(user.getKnoxId());
		deleteUser.setActiveFlag(false);
		deleteUser.setDeleted(true);

		userDao.update(deleteUser);
	}

	/**
	 * 사용자 정보를 수정한다.
	 *
	 * @param user 사용자 정보
	 */
	@Override
	@Transactional
	public void updateUser(User user) {
		userDao.update(user);
	}

	/**
	 * 사용자를 저장한다.
	 *
	 * @param user 사용자 정보
	 */
	@Override
	@Transactional
	public void saveUser(User user) {
		userDao.insert(user);
	}

	/**
	 * 임시비밀번호를 생성하고 초기화 메일 발송후 사용자 정보를 업테이트한다.
	 *
	 * @param user 사용자 정보
	 * @return 임시비밀번호 실제값
	 */
	@Override
	@Transactional
	public String initPassword(User user) {
		// Index 0 holds the plain text and index 1 the encoded form; only the encoded form is
		// stored.
		String[] initPassword = genTempPassword();
		user.setPassword(initPassword[1]);
		// A non-empty expireStatus means an inactive user with a reset pending derives INACTIVE
		// rather than WAITING.
		user.setExpireStatus(ExpireStatus.INIT_PASSWORD.toString());

		// 메일 발송
		Map<String, Object> customVars = new HashMap<>();
		customVars.put("password", initPassword[0]);
		customVars.put("user", user);
		// The mail goes out before the update. If sending throws, the update never runs and the
		// transaction rolls back; if the update fails afterwards, the mail has already been sent.
		sendPasswordResetMail(user, customVars, TemplateEngineType.VELOCITY, ContentType.MIME);

		// 패스워드 초기화를 위해 로그인 오류 횟수는 0으로 한다.
		user.setLoginErrorCount(0);
		// 사용자 패스워드를 업데이트 한다.
		this.updateUser(user);
		// The plain-text temporary password is returned to the caller as well as mailed.
		return initPassword[0];
	}

	/**
	 * 비밀번호 초기화 메일을 발송한다.
	 *
	 * @param user         사용자 정보
	 * @param customVars   템플릿 변수
	 * @param templateType 템플릿 엔진 유형
	 * @param contentsType 메일 본문 유형
	 */
	@SuppressWarnings("SameParameterValue")
	private void sendPasswordResetMail(User user, Map<String, Object> customVars, TemplateEngineType templateType, ContentType contentsType) {
		// The first Knox employee matching the system address supplies both the sender email and
		// the sending user ID; an empty result throws KnoxException.
		Employee[] employees = knoxUserService.getKnoxEmployeesByEmail(systemEmail);
		if (employees.length > 0) {
			// 받는사람 정보 설정
			List<RecipientDto> recipients = new ArrayList<>();
			recipients.add(new RecipientDto(user.getEmail(), RecipientType.TO.name()));
			// 보내는사람 정보 설정
			SenderDto sender = new SenderDto(employees[0].getEmailAddress());
			// 메일 정보를 설정
			MailDto mailDto = new MailDto("Password reset", sender, recipients);
			// 메일을 발송한다.
			SendMail sendMail = new SendMail(employees[0].getUserId());
			sendMail.setMailDto(mailDto);
			// Velocity template rendered with customVars, which carry the plain password and the
			// user object.
			mailService.sendMailByTemplate("templates/mail/password-reset.vm", customVars, templateType, contentsType, sendMail);

		} else {
			throw new KnoxException("No Knox user info for the system email address : " + systemEmail + ". Check config.properties file.");
		}
	}

	/**
	 * 임시 비밀번호를 생성한다.
	 *
	 * @return [0] : 실제값, [1]: 암호화값
	 */
	private String[] genTempPassword() {
		// Builds ten characters: four uppercase at indexes 0–3, four lowercase at 4–7 and two
		// digits at 8–9. Truncating nextDouble()*26 + 'A' gives 'A' through 'Z'.
		StringBuilder sb = new StringBuilder();
		StringBuilder sc = new StringBuilder("!@$^*-=?~");

		sb.append((char) (secureRandom.nextDouble() * 26 + 'A'));
		for (int i = 0; i < 3; i++) {
			sb.append((char) (secureRandom.nextDouble() * 26 + 'A'));
		}
		for (int i = 0; i < 4; i++) {
			sb.append((char) (secureRandom.nextDouble() * 26 + 'a'));
		}
		for (int i = 0; i < 2; i++) {
			sb.append((char) (secureRandom.nextDouble() * 10 + '0'));
		}
		// sb.length() is 10, so nextInt(4) replaces one uppercase position (0–3);
		// nextInt(sc.length() - 1) is nextInt(8), picking one of the first eight symbols.
		sb.setCharAt(secureRandom.nextInt(sb.length() - 6), sc.charAt(secureRandom.nextInt(sc.length() - 1)));
		// 4 + nextInt(4) replaces one lowercase position (4–7), so the digits stay. For example,
		// "ABCDefgh12" could become "A!CDe?gh12".
		sb.setCharAt(4 + secureRandom.nextInt(sb.length() - 6), sc.charAt(secureRandom.nextInt(sc.length() - 1)));

		String[] password = new String[2];
		password[0] = sb.toString();
		password[1] = passwordEncoder.encode(sb.toString());
		return password;
	}

	/**
	 * 사용자 ID 에 해당하는 사용자 메뉴를 조회한다.
	 *
	 * @param userId 사용자 ID
	 * @return 사용자 메뉴 리스트
	 */
	@Override
	public List<UserMenuDto> getUserMenuList(String userId) {
		// Adjacent rows with the same menu ID are merged into one DTO whose authorization list
		// collects their IDs. For example, (M1,X),(M1,Y),(M2,X) gives M1[X,Y] and M2[X]. This
		// relies on the DAO returning rows grouped by menu; rows for one menu that are not
		// adjacent would yield separate DTOs.
		List<UserMenuDto> userMenuDtoList = new ArrayList<>();
		String beforeMenuId = "";

		List<UserMenu> userMenuList = userDao.getUserMenuList(userId);
		for (UserMenu userMenu : userMenuList) {
			String currentMenuId = userMenu.getSysResourceId();
			if (!beforeMenuId.equals(currentMenuId)) {

				UserMenuDto userMenuDto = new UserMenuDto();
				List<String> authorizationIdList = new ArrayList<>();
				authorizationIdList.add(userMenu.getAuthorizationId());

				userMenuDto.setMenuId(userMenu.getSysResourceId());
				userMenuDto.setMenuName(userMenu.getLabel());
				// Dates come from the first row of each group; later rows only add authorization
				// IDs.
				userMenuDto.setFromDate(userMenu.getFromDate());
				userMenuDto.setThruDate(userMenu.getThruDate());
				userMenuDto.setAuthorizationIdList(authorizationIdList);
				userMenuDtoList.add(userMenuDto);
			} else {
				UserMenuDto userMenuDto = userMenuDtoList.get(userMenuDtoList.size() - 1);
				userMenuDto.getAuthorizationIdList().add(userMenu.getAuthorizationId());
			}

			beforeMenuId = currentMenuId;
		}
		return userMenuDtoList;
	}

	/**
	 * 사용자 메뉴별 권한을 저장한다.
	 *
	 * @param userId          사용자 ID
	 * @param userMenuDtoList 사용자 메뉴 리스트
	 */
	@Override
	@Transactional
	public void insertUserMenuList(String userId, List<UserMenuDto> userMenuDtoList) {
		// The workgroup is fetched once. The same UserMenu is reused, with only its authorization
		// ID changed before each insert, giving one row per listed authorization.
		Workgroup userAuthWorkgroup = workgroupDao.getUserAuthWorkgroup();
		for (UserMenuDto userMenuDto : userMenuDtoList) {
			UserMenu userMenu = new UserMenu();
			userMenu.setWorkgroupId(userAuthWorkgroup.getWorkgroupId());
			userMenu.setSysResourceId(userMenuDto.getMenuId());
			userMenu.setUserId(userId);
			userMenu.setFromDate(userMenuDto.getFromDate());
			userMenu.setThruDate(userMenuDto.getThruDate());

			for (String authId : userMenuDto.getAuthorizationIdList()) {
				userMenu.setAuthorizationId(authId);
				userDao.insertUserMenu(userMenu);
			}
		}
	}

	/**
	 * 사용자 메뉴를 조회 후 사용자 인증을 동기화하여 수정한다.
	 *
	 * @param userId          사용자 ID
	 * @param userMenuDtoList 사용자 메뉴 리스트
	 */
	@Override
	@Transactional
	public void updateUserMenuList(String userId, List<UserMenuDto> userMenuDtoList) {
		// Reconciles each menu against every AuthorizationType value. For example, with types A
		// and B, stored A and requested [B], A is deleted, B is inserted, and types that already
		// agree are left alone.
		List<String> authList = new ArrayList<>();
		for (AuthorizationType authType : AuthorizationType.values()) {
			authList.add(authType.toString());
		}

		Workgroup userAuthWorkgroup = workgroupDao.getUserAuthWorkgroup();
		for (UserMenuDto userMenuDto : userMenuDtoList) {
			UserMenu userMenu = new UserMenu();
			userMenu.setWorkgroupId(userAuthWorkgroup.getWorkgroupId());
			userMenu.setSysResourceId(userMenuDto.getMenuId());
			userMenu.setUserId(userId);
			userMenu.setFromDate(userMenuDto.getFromDate());
			userMenu.setThruDate(userMenuDto.getThruDate());

			for (String authId : authList) {
				userMenu.setAuthorizationId(authId);
				// Counts stored rows matching the workgroup, menu, user, dates and current
				// authorization ID.
				int cnt = userDao.getUserMenuCntByAuthId(userMenu); //기존 사용자 메뉴 데이터 존재여부
				if (cnt == 0) {
					if (userMenuDto.getAuthorizationIdList().contains(authId)) {
						userDao.insertUserMenu(userMenu);
					}
				} else {
					if (!userMenuDto.getAuthorizationIdList().contains(authId)) {
						userDao.deleteUserMenu(userMenu);
					}
				}
			}
			// Runs once per menu after reconciliation, with the DTO's dates and the last
			// AuthorizationType value as the authorization ID.
			userDao.updateUserMenu(userMenu);
		}
	}

	/**
	 * 사용자 메뉴 리스트를 삭제한다.
	 *
	 * @param userId  사용자 ID
	 * @param menuIds 메뉴 ID
	 */
	@Override
	@Transactional
	public void deleteUserMenuList(String userId, List<String> menuIds) {
		// Each menu ID becomes a UserMenu keyed by the user-auth workgroup, menu and user, with no
		// authorization ID set.
		Workgroup userAuthWorkgroup = workgroupDao.getUserAuthWorkgroup();
		for (String menuId : menuIds) {
			UserMenu userMenu = new UserMenu();
			userMenu.setWorkgroupId(userAuthWorkgroup.getWorkgroupId());
			userMenu.setSysResourceId(menuId);
			userMenu.setUserId(userId);

			userDao.deleteUserMenu(userMenu);
		}
	}

	/**
	 * 메뉴 ID에 해당하는 사용자 메뉴를 삭제한다.
	 *
	 * @param menuId 메뉴 ID
	 */
	@Override
	@Transactional
	public void deleteUserMenu(String menuId) {
		// Unlike deleteUserMenuList, no user ID is set, only the workgroup and menu.
		Workgroup userAuthWorkgroup = workgroupDao.getUserAuthWorkgroup();
		UserMenu userMenu = new UserMenu();
		userMenu.setWorkgroupId(userAuthWorkgroup.getWorkgroupId());
		userMenu.setSysResourceId(menuId);

		userDao.deleteUserMenu(userMenu);
	}

	/**
	 * 조건에 해당되는 사용자 JWT 정보를 업데이트한다.
	 *
	 * @param condition 업데이트 조건
	 */
	@Override
	@Transactional
	public void updateUserJwt(Map<String, Object> condition) {
		userDao.updateJwt(condition);
	}

	/**
	 * API 호출 이력 조회를 위한 로그 데이터를 JSON으로 변환하여 이력 로그에 기록한다.
	 *
	 * @param returnValue 반환값
	 */
	@Override
	public void writeUserHistoryLog(Object returnValue) {
		// currentRequestAttributes throws IllegalStateException when no request is bound to the
		// thread, so this only works while a web request is being handled.
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
		String requestUri = request.getRequestURI();
		String requestMethod = request.getMethod();

		// Without a current user nothing is written.
		User user = Account.currentUser();
		// Anonymous인 경우, 기록하지 않는다.
		if (ObjectUtils.isNotEmpty(user)) {
			try {
				// This local variable shadows the static logger, which is why the catch block
				// names UserServiceImpl.log.
				HistoryLog log = new HistoryLog();
				// Each entry gets a fresh ID from IdGenService.
				log.setLogId(idGenService.getNextStringId());
				log.setNodeId(nodeId);
				if (ObjectUtils.isNotEmpty(user)) {
					log.setWorkerId(user.getUserId());
					log.setWorkerName(user.getUserName());
				}
				// Joda's DateTime.toString() gives ISO-8601 text with the zone offset.
				log.setWorkDatetime(DateTime.now().toString());
				log.setRemoteAddr(webUtil.getClientIp(request));
				log.setRequestMethod(requestMethod);
				log.setRequestUri(requestUri);
				// The API return value is serialized inside the entry; if Jackson cannot serialize
				// it, the warning below is logged and the entry is dropped.
				log.setApiResult(returnValue);

				// POJO => json 방식
				String jsonVal = mapper.writeValueAsString(log);
				USER_HISTORY_LOG.info(jsonVal);
			} catch (JsonProcessingException e) {
				UserServiceImpl.log.warn(e.getMessage());
			}
		}
	}

	/**
	 * Knox Infra와 연동해서 사용자를 조회한다.
	 *
	 * @param userSearchDto 사용자 검색조건
	 * @return 사용자 리스트
	 */
	@Override
	public PagingResult<User> getKnoxUserPagingList(UserSearchDto userSearchDto) {
		// The Knox lookup returns every match; paging below is done in memory.
		String searchCondition = userSearchDto.getSearchCondition();
		String searchKeyword = userSearchDto.getSearchKeyword();

		List<User> userList = this.lookupKnoxUserList(searchCondition, searchKeyword);

		int pageIndex = userSearchDto.getPageIndex();
		int pageSize = userSearchDto.getPageSize();
		// For example, pageIndex 3 and pageSize 10 give startRow 20 and maxRow 30, so rows 20–29
		// are copied, or fewer if the list is shorter.
		int maxRow = pageIndex * pageSize;
		int startRow = 0;
		if (pageIndex != 1) {
			startRow = (pageIndex - 1) * pageSize;
		}

		List<User> results = new ArrayList<>();

		for (int i = startRow; i < userList.size() && i < maxRow; i++) {
			results.add(userList.get(i));
		}

		// The total count is the size of the full match list, not of the page.
		return new PagingResult<>(pageIndex, userList.size(), pageSize, userSearchDto.getPageUnit(), results);

	}

	/**
	 * Knox User 정보를 조회한다.
	 *
	 * @param searchCondition 검색 항목
	 * @param searchKeyword   검색어
	 * @return 사용자 리스트
	 */
	private List<User> lookupKnoxUserList(String searchCondition, String searchKeyword) {
		// The search field is matched case-insensitively against five names; anything else, null
		// included, leaves employees null, and the result then depends on
		// KnoxUserTransfer.transfer.
		Employee[] employees = null;

		if ("epId".equalsIgnoreCase(searchCondition)) {
			employees = knoxUserService.getKnoxEmployeesByEpId(searchKeyword);
		} else if ("userName".equalsIgnoreCase(searchCondition)) {
			employees = knoxUserService.getKnoxEmployeesByUserName(searchKeyword);
		} else if ("fullName".equalsIgnoreCase(searchCondition)) {
			employees = knoxUserService.getKnoxEmployeesByFullName(searchKeyword);
		} else if ("knoxId".equalsIgnoreCase(searchCondition)) {
			employees = knoxUserService.getKnoxEmployeesByKnoxId(searchKeyword);
		} else if ("email".equalsIgnoreCase(searchCondition)) {
			employees = knoxUserService.getKnoxEmployeesByEmail(searchKeyword);
		}

		return KnoxUserTransfer.transfer(employees);
	}

}
