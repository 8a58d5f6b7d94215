/*
 * A mail's subject, sender and recipients, set together through the all-arguments constructor.
 */
package com.samsung.knox.mail.dto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class MailDto {
    private String subject;
    private SenderDto sender;
    private List<RecipientDto> recipients;
}
