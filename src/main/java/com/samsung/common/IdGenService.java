package com.samsung.common;

import java.util.UUID;

import org.springframework.stereotype.Service;

/**
 * Makes the string ids of new rows.
 */
@Service
public class IdGenService {

    public String getNextStringId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
