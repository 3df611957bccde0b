/*
 * Keeps the parts of one mail, set through the setters, and send() builds a MIME message from them
 * on the session fixed by the constructor. The fields stay set after sending, so one instance can
 * send again after changing only some of them.
 */
package emailserver;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends one mail at a time through an SMTP server.
 */
public class MailSend {
	private final Session session;
	private String from;
	private String to;
	private String cc;
	private String subject;
	private String msgText;
	private String contentType = "text/plain";

	public MailSend(String smtpHost, String smtpPort) {
		Properties props = new Properties();
		// A null host or port falls back to localhost and port 25.
		props.put("mail.smtp.host", smtpHost == null ? "localhost" : smtpHost);
		props.put("mail.smtp.port", smtpPort == null ? "25" : smtpPort);
		session = Session.getInstance(props);
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setCc(String cc) {
		this.cc = cc;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setMsgText(String msgText) {
		this.msgText = msgText;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void send() throws MessagingException {
		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(from));
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
		// A null, empty or blank cc adds no CC recipients. Both to and cc may hold several
		// comma-separated addresses, as InternetAddress.parse reads them.
		if (cc != null && cc.trim().length() > 0) {
			message.setRecipients(Message.RecipientType.CC, InternetAddress.parse(cc));
		}
		message.setSubject(subject);
		message.setContent(msgText, contentType);
		Transport.send(message);
	}
}
