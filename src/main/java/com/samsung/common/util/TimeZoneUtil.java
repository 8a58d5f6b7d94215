package com.samsung.common.util;

import com.samsung.authentication.Account;
import com.samsung.user.entity.User;

import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Shifts dates read from the database, kept in the server's time zone, into the signed-in user's.
 */
@Component
public class TimeZoneUtil {

    private static TimeZone serverTimeZone = TimeZone.getDefault();

    @Value("${common.server-time-zone-id:Asia/Seoul}")
    void setServerTimeZoneId(String serverTimeZoneId) {
        serverTimeZone = TimeZone.getTimeZone(serverTimeZoneId);
    }

    /**
     * Returns the date unchanged when no user is signed in or the user has no time zone.
     */
    public static Date getTimeZoneDate(Date date) {
        User user = Account.currentUser();
        if (date == null || user == null || StringUtils.isEmpty(user.getTimeZoneId())) {
            return date;
        }
        long time = date.getTime();
        TimeZone userTimeZone = TimeZone.getTimeZone(user.getTimeZoneId());
        return new Date(time + userTimeZone.getOffset(time) - serverTimeZone.getOffset(time));
    }
}
