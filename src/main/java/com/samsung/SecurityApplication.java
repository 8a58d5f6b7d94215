/*
 * Boots the Spring application with caching enabled and supplies three shared beans: a
 * SqlSessionTemplate named defaultSqlSession over the configured SqlSessionFactory, a BCrypt
 * password encoder, and the executor that runs the LoginInterceptor beans in their declared order.
 */
package com.samsung;

import com.samsung.user.interceptor.LoginInterceptor;
import com.samsung.user.interceptor.LoginInterceptorExecutor;

import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.annotation.Bean;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;

@SpringBootApplication
@EnableCaching
public class SecurityApplication {

    public static void main(String[] args) {
        SpringApplication.run(SecurityApplication.class, args);
    }

    @Bean(name = "defaultSqlSession")
    public SqlSessionTemplate defaultSqlSession(SqlSessionFactory sqlSessionFactory) {
        return new SqlSessionTemplate(sqlSessionFactory);
    }

    @Bean
    public PasswordEncoder passwordEncoder() {
        return new BCryptPasswordEncoder();
    }

    @Bean
    public LoginInterceptorExecutor loginInterceptorExecutor(ObjectProvider<LoginInterceptor> loginInterceptors) {
        // orderedStream sorts the interceptors by their Ordered or @Order value, so the executor
        // receives them in that order; with no interceptor beans the list is empty.
        return new LoginInterceptorExecutor(loginInterceptors.orderedStream().toList());
    }
}
