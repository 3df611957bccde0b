/*
 * Stand-in for the SMTP server the e-mail agents send through (EmailServer.properties SmtpHost,
 * SmtpPort): GreenMail, the served library, listening there and keeping every mail it receives.
 * Each delivered copy (one per To/Cc recipient) is printed, so a run by hand shows what was sent.
 */
package standin.smtp;

import javax.mail.internet.MimeMessage;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import eleclipse.util.PropertySupport;

public class SmtpStandIn {
	private static GreenMail greenMail;

	/** Starts GreenMail once per JVM; later calls return the running one. */
	public static synchronized GreenMail start() {
		if (greenMail == null) {
			PropertySupport settings = new PropertySupport("EmailServer");
			final GreenMail mail = new GreenMail(new ServerSetup(Integer.parseInt(settings.getResource("SmtpPort", "3025")),
					settings.getResource("SmtpHost", "localhost"), ServerSetup.PROTOCOL_SMTP));
			mail.start();
			Thread printer = new Thread() {
				public void run() {
					for (int seen = 0; mail.waitForIncomingEmail(Long.MAX_VALUE / 2, seen + 1);) {
						MimeMessage[] received = mail.getReceivedMessages();
						for (; seen < received.length; seen++) {
							try {
								System.out.println("SMTP stand-in delivered a copy of \"" + received[seen].getSubject()
										+ "\" to " + String.join(", ", received[seen].getHeader("To")));
							} catch (Exception e) {
								System.out.println("SMTP stand-in received an unreadable mail: " + e);
							}
						}
					}
				}
			};
			printer.setDaemon(true);
			printer.start();
			greenMail = mail;
		}
		return greenMail;
	}
}
