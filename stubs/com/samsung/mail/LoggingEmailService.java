/*
 * Stand-in for the Knox mail server, which can't be had here: it renders the mail's Velocity
 * template and logs sender, recipients, subject and body instead of sending.
 */
package com.samsung.mail;

import com.samsung.knox.mail.dto.MailDto;
import com.samsung.knox.mail.enums.ContentType;
import com.samsung.knox.mail.vo.SendMail;
import com.samsung.template.enums.TemplateEngineType;

import java.io.StringWriter;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.RuntimeConstants;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;
import org.springframework.stereotype.Service;

@Service
public class LoggingEmailService implements EmailService {
    private static final Logger log = LogManager.getLogger(LoggingEmailService.class);

    private final VelocityEngine velocityEngine = new VelocityEngine();

    public LoggingEmailService() {
        velocityEngine.setProperty(RuntimeConstants.RESOURCE_LOADERS, "classpath");
        velocityEngine.setProperty("resource.loader.classpath.class", ClasspathResourceLoader.class.getName());
        velocityEngine.init();
    }

    /**
     * Unlike the sending that EmailService describes, this stub only writes the mail to the log;
     * it also ignores templateType and contentType and always renders the template with Velocity
     * from the class path.
     */
    @Override
    public void sendMailByTemplate(String templatePath, Map<String, Object> variables, TemplateEngineType templateType,
        ContentType contentType, SendMail sendMail) {
        Template template = velocityEngine.getTemplate(templatePath, "UTF-8");
        StringWriter body = new StringWriter();
        template.merge(new VelocityContext(variables), body);

        MailDto mail = sendMail.getMailDto();
        String recipients = mail.getRecipients().stream()
            .map(recipient -> recipient.getRecipientType() + ":" + recipient.getEmailAddress())
            .collect(Collectors.joining(", "));
        log.info("Mail from {} ({}) to {}, subject \"{}\":\n{}", mail.getSender().getEmailAddress(), sendMail.getUserId(),
            recipients, mail.getSubject(), body);
    }
}
