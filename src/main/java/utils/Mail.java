/*
 * Builds and sends one SMTP mail with a text body and a file attachment. Host, port, SSL flag and
 * login user come from AppFrameEntryPoint.mailProps, while the password is passed in, and the
 * session authenticates with that pair. The message is a multipart with the text part first and
 * then the attachment part.
 */
package utils;

import java.io.IOException;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import gui.AppFrameEntryPoint;

/**
 * Sends a mail with one attachment through the SMTP server set in the mail configuration
 * (AppFrameEntryPoint.mailProps).
 */
public class Mail {

	public static void sendMailWithAttachment(String from, String to, String subject, String body, String password,
			String attachmentPath, String cc) throws MessagingException, IOException {
		
		Properties props = new Properties();
		props.put("mail.smtp.host", AppFrameEntryPoint.mailProps.getProperty("smtpHost"));
		props.put("mail.smtp.port", AppFrameEntryPoint.mailProps.getProperty("smtpPort"));
		props.put("mail.smtp.auth", "true");
		// getProperty returns null for a missing key, and Properties.put rejects null values, so
		// host, port and ssl.enable must all exist in mailProps.
		props.put("mail.smtp.ssl.enable", AppFrameEntryPoint.mailProps.getProperty("ssl.enable"));
		
		String user = AppFrameEntryPoint.mailProps.getProperty("username");
		Session session = Session.getInstance(props, new Authenticator() {
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(user, password);
			}
		});
		
		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(from));
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
		// cc must not be null, and an empty string means no copy recipients. InternetAddress.parse
		// also accepts a comma-separated list.
		if (!cc.isEmpty()) {
			message.setRecipients(Message.RecipientType.CC, InternetAddress.parse(cc));
		}
		message.setSubject(subject);
		
		MimeBodyPart textPart = new MimeBodyPart();
		textPart.setText(body);
		MimeBodyPart attachmentPart = new MimeBodyPart();
		attachmentPart.attachFile(attachmentPath);
		
		Multipart multipart = new MimeMultipart();
		multipart.addBodyPart(textPart);
		multipart.addBodyPart(attachmentPart);
		message.setContent(multipart);
		
		// Connects, authenticates and sends in one call, and throws MessagingException when any
		// step fails.
		Transport.send(message);
	}
}
