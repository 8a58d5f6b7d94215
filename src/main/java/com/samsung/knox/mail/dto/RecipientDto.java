/*
 * One recipient's address with its type held as a plain string.
 */
package com.samsung.knox.mail.dto;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class RecipientDto {
    private String emailAddress;
    private String recipientType;
}
