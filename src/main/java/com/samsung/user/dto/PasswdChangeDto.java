package com.samsung.user.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.lang.NonNull;

/**
 * 비밀번호 변경시 User 정보 DTO
 *
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
@Schema(description = "비밀번호 변경 정보")
public class PasswdChangeDto {

    /**
     * 로그인 ID
     */
    @Schema(description = "로그인 ID")
    @NonNull private String loginId;

    /**
     * 기존 비밀번호
     */
    @Schema(description = "현재 비밀번호")
    @ToString.Exclude
    @NonNull private String oldPwd;

    /**
     * 비밀번호
     */
    @Schema(description = "변경할 비밀번호")
    @ToString.Exclude
    @NonNull private String pwd;
}
