/*
 * The sender's address; Lombok adds accessors and an all-arguments constructor.
 */
package com.samsung.knox.mail.dto;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class SenderDto {
    private String emailAddress;
}
