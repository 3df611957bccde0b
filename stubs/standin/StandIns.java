/*
 * Launcher of the stand-ins: starts, on localhost, every outside service the gateway talks to and
 * that can't be had here, each on the address the shipped settings name. See README.md.
 */
package standin;

public class StandIns {
	public static void main(String[] args) throws Exception {
		startAll();
		System.out.println("Stand-ins running; Ctrl-C stops them.");
	}

	/** Starts every stand-in. */
	public static void startAll() throws Exception {
		standin.pos.POSProcessingStandIn.start();
		standin.erecharge.ERechargeStandIn.start();
		standin.sms.SMSBookingStandIn.start();
		standin.smtp.SmtpStandIn.start();
		standin.cvms.CVMSStandIn.start();
		standin.merchant.MerchantSiteStandIn.start();
	}
}
