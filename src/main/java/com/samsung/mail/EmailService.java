package com.samsung.mail;

import com.samsung.knox.mail.enums.ContentType;
import com.samsung.knox.mail.vo.SendMail;
import com.samsung.template.enums.TemplateEngineType;

import java.util.Map;

/**
 * Sends mail through the Knox mail server.
 */
public interface EmailService {

    /**
     * Renders the template at the class path location with the variables and sends it as the body.
     */
    void sendMailByTemplate(String templatePath, Map<String, Object> variables, TemplateEngineType templateType,
        ContentType contentType, SendMail sendMail);
}
