/*
 * Runs a list of LoginInterceptor hooks around login and logout. Pre-hooks run in list order and
 * post-hooks in reverse, so with [A, B] the calls go A.preLogin, B.preLogin, then B.postLogin,
 * A.postLogin. Each call is isolated: an exception is logged and the loop moves on to the next
 * interceptor.
 */
package com.samsung.user.interceptor;

import com.samsung.user.entity.User;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LoginInterceptorExecutor {
	private final static Logger log = LogManager.getLogger(LoginInterceptorExecutor.class);
	
	/**
	 * The caller's list is stored by reference, so its order sets hook order and later changes to
	 * it show up here; a null list fails on the first apply call.
	 */
	private final List<LoginInterceptor> interceptorList;

	public LoginInterceptorExecutor(List<LoginInterceptor> loginInterceptors) {
		this.interceptorList = loginInterceptors;
	}

	public void applyPreLogin(HttpServletRequest request, HttpServletResponse response) {
		for (LoginInterceptor interceptor : interceptorList) {
			try {
				interceptor.preLogin(request, response);
			} catch (Exception e) {
				// Swallowing the exception keeps one failing interceptor from skipping the rest or
				// reaching the caller of applyPreLogin.
				log.error(e.getMessage(), e);
			}
		}
	}

	public void applyPostLogin(HttpServletRequest request, HttpServletResponse response, User user) {
		for (int i = interceptorList.size() - 1; i >= 0; i--) {
			LoginInterceptor interceptor = interceptorList.get(i);
			try {
				interceptor.postLogin(request, response, user);
			} catch (Exception e) {
				log.error(e.getMessage(), e);
			}
		}
	}

	public void applyPreLogout(HttpServletRequest request, HttpServletResponse response, User user) {
		for (LoginInterceptor interceptor : interceptorList) {
			try {
				interceptor.preLogout(request, response, user);
			} catch (Exception e) {
				log.error(e.getMessage(), e);
			}
		}
	}

	public void applyPostLogout(HttpServletRequest request, HttpServletResponse response, User user) {
		for (int i = interceptorList.size() - 1; i >= 0; i--) {
			LoginInterceptor interceptor = interceptorList.get(i);
			try {
				interceptor.postLogout(request, response, user);
			} catch (Exception e) {
				log.error(e.getMessage(), e);
			}
		}
	}
}
