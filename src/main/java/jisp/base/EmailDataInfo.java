/*
 * A plain bean for one stored email with no checks on any value. It holds the id, sender and
 * display name, to, cc and bcc recipients, subject, message and send date. It also holds an
 * attachment count and single-character content type, priority and status codes.
 */
package jisp.base;

import java.util.Date;

public class EmailDataInfo {
	/**
	 * Only the number the caller sets; nothing in this bean ties it to actual attachments.
	 */
	private int attachCount;
	private char contentType;
	private String displayName;
	private String emailBcc;
	private String emailCc;
	private String emailFrom;
	/**
	 * Zero until set; nothing here assigns or checks the id.
	 */
	private int emailID;
	private String emailTo;
	private String message;
	private char priority;
	/**
	 * The setter keeps the caller's own Date object, so changing that Date later also changes this
	 * bean's send date.
	 */
	private Date sendDate;
	private char status;
	private String subject;

	public int getAttachCount() {
		return attachCount;
	}

	public void setAttachCount(int attachCount) {
		this.attachCount = attachCount;
	}

	public char getContentType() {
		return contentType;
	}

	public void setContentType(char contentType) {
		this.contentType = contentType;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getEmailBcc() {
		return emailBcc;
	}

	public void setEmailBcc(String emailBcc) {
		this.emailBcc = emailBcc;
	}

	public String getEmailCc() {
		return emailCc;
	}

	public void setEmailCc(String emailCc) {
		this.emailCc = emailCc;
	}

	public String getEmailFrom() {
		return emailFrom;
	}

	public void setEmailFrom(String emailFrom) {
		this.emailFrom = emailFrom;
	}

	public int getEmailID() {
		return emailID;
	}

	public void setEmailID(int emailID) {
		this.emailID = emailID;
	}

	public String getEmailTo() {
		return emailTo;
	}

	public void setEmailTo(String emailTo) {
		this.emailTo = emailTo;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public char getPriority() {
		return priority;
	}

	public void setPriority(char priority) {
		this.priority = priority;
	}

	public Date getSendDate() {
		return sendDate;
	}

	public void setSendDate(Date sendDate) {
		this.sendDate = sendDate;
	}

	public char getStatus() {
		return status;
	}

	public void setStatus(char status) {
		this.status = status;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
}
