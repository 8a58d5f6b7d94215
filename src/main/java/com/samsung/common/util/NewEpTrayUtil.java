package com.samsung.common.util;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Component;

/**
 * Reads the user data that EP Tray hands on: a Base64 AES key and the Base64 AES/ECB/PKCS5
 * encryption of a JSON object of EP fields.
 */
@Component
public class NewEpTrayUtil {
    private static final Logger log = LogManager.getLogger(NewEpTrayUtil.class);

    private static final ObjectMapper mapper = new ObjectMapper();

    /**
     * The EP fields, or an empty map when the data can't be decrypted or read.
     */
    public Map<String, String> decryptUserInfo(String encodeUserInfo, String encodeAesKey) {
        try {
            SecretKeySpec key = new SecretKeySpec(Base64.getDecoder().decode(encodeAesKey), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] plain = cipher.doFinal(Base64.getDecoder().decode(encodeUserInfo));
            return mapper.readValue(new String(plain, StandardCharsets.UTF_8), new TypeReference<Map<String, String>>() {
            });
        } catch (Exception e) {
            log.warn("Can not decrypt EP Tray user info: {}", e.getMessage());
            return new HashMap<>();
        }
    }
}
