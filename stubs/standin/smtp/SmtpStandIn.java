/*
 * Stand-in for the SMTP server the e-mail agents send through (EmailServer.properties SmtpHost,
 * SmtpPort): GreenMail, the served library, listening there and keeping every mail it receives.
 * Each delivered copy (one per To/Cc recipient) is printed with the address it is delivered to, so a
 * run by hand shows what was sent.
 */
package standin.smtp;

import javax.mail.MessagingException;

import com.icegreen.greenmail.mail.MailAddress;
import com.icegreen.greenmail.mail.MovingMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.user.MessageDeliveryHandler;
import com.icegreen.greenmail.user.UserException;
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
			final MessageDeliveryHandler deliver = mail.getUserManager().getMessageDeliveryHandler();
			mail.getUserManager().setMessageDeliveryHandler(new MessageDeliveryHandler() {
				public GreenMailUser handle(MovingMessage message, MailAddress to) throws MessagingException, UserException {
					System.out.println("SMTP stand-in delivered a copy of \"" + message.getMessage().getSubject() + "\" to "
							+ to.getEmail());
					return deliver.handle(message, to);
				}
			});
			mail.start();
			greenMail = mail;
		}
		return greenMail;
	}
}
