package com.samsung.knox.mail.vo;

import com.samsung.knox.mail.dto.MailDto;

import lombok.Data;

/**
 * A mail to send on behalf of a Knox user.
 */
@Data
public class SendMail {
    private final String userId;
    private MailDto mailDto;
}
