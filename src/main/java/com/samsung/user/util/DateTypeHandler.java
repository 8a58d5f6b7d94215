/*
 * Converts java.util.Date to and from SQL timestamps for MyBatis. Writes store the millisecond
 * value unchanged; reads rebuild a Date from the column's timestamp and pass it through
 * TimeZoneUtil.getTimeZoneDate before returning it. A SQL NULL yields null, and each JDBC failure
 * is logged and rethrown so callers still see it.
 */
package com.samsung.user.util;

import com.samsung.common.util.TimeZoneUtil;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class DateTypeHandler extends BaseTypeHandler<Date> {
	private static final Logger log = LogManager.getLogger(DateTypeHandler.class);
	
	/**
	 * MyBatis's BaseTypeHandler sets null parameters itself, so parameter is non-null here and
	 * getTime() cannot throw.
	 */
	@Override
	public void setNonNullParameter(PreparedStatement ps, int i, Date parameter, JdbcType jdbcType) throws SQLException {
		try {
			ps.setTimestamp(i, new Timestamp(parameter.getTime()));
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
			throw e;
		}
	}

	@Override
	public Date getNullableResult(ResultSet rs, String columnName) throws SQLException {
		Timestamp sqlTimestamp = null;
		try {
			sqlTimestamp = rs.getTimestamp(columnName);
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
			throw e;
		}

		// Without this check a NULL column would throw a NullPointerException on getTime().
		if (sqlTimestamp != null) {
			return TimeZoneUtil.getTimeZoneDate(new Date(sqlTimestamp.getTime()));
		}

		return null;
	}

	@Override
	public Date getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
		Timestamp sqlTimestamp = null;
		try {
			sqlTimestamp = rs.getTimestamp(columnIndex);
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
			throw e;
		}

		if (sqlTimestamp != null) {
			return TimeZoneUtil.getTimeZoneDate(new Date(sqlTimestamp.getTime()));
		}

		return null;
	}

	@Override
	public Date getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
		Timestamp sqlTimestamp = null;
		try {
			sqlTimestamp = cs.getTimestamp(columnIndex);
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
			throw e;
		}
		// Same conversion as the ResultSet readers, applied to stored-procedure OUT parameters.
		if (sqlTimestamp != null) {
			return TimeZoneUtil.getTimeZoneDate(new Date(sqlTimestamp.getTime()));
		}

		return null;
	}
}
