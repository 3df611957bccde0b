/*
 * Runs a timeout sweep over active merchants. The merchant list comes from
 * PaymentGatewayMerchantHelper, and for each merchant the result of a new TransactionBLHelper's
 * timeOutTransaction is logged and recorded as success or failure history. main drives one pass in
 * the order getProcessCount, preProcess, processList on getList, endProcess, then exits the JVM
 * with status 0. Each private getter builds a fresh helper on the same server context.
 */
package jisp.paymentgw.server;

import eleclipse.util.db.AbstractBaseHelper;

import java.util.Collection;
import java.util.Iterator;

import jisp.base.server.ContextProvider;
import jisp.base.server.DefaultAgentHelper;
import jisp.base.server.IAgentContext;
import jisp.base.server.JISPBLHelper;
import jisp.paymentgw.PaymentGatewayMerchantInfo;

public class TransactionRollbackAgentHelper extends DefaultAgentHelper {
	private static final String AGENT_NAME = "Transaction Rollback Agent";

	/**
	 * Constructor
	 */
	public TransactionRollbackAgentHelper(IAgentContext ctx) {
		super(ctx);
		super.setAgentName(AGENT_NAME);
	}

	public static void main(String[] args) {
		TransactionRollbackAgentHelper helper = new TransactionRollbackAgentHelper(new ContextProvider().getAgentContext());
		helper.getProcessCount();
		helper.preProcess(1);
		helper.processList(1, helper.getList(1));
		helper.endProcess();
		System.exit(0);
	}

	public Collection getActiveMerchants() {
		return getNewMerchantHelper().getActiveMerchants();
	}

	/**
	 * The collection index is ignored; every call returns the active merchant list.
	 */
	public Collection getList(int i) {
		return getActiveMerchants();
	}

	private AccountTransactionRelationHelper getNewAccountTransactionRelationHelper() {
		return new AccountTransactionRelationHelper(getServerContext());
	}

	private PaymentGatewayMerchantHelper getNewMerchantHelper() {
		return new PaymentGatewayMerchantHelper(getServerContext());
	}

	private TransactionBLHelper getNewTransactionBLHelper() {
		return new TransactionBLHelper(getServerContext());
	}

	private TransactionDetailHelper getNewTransactionDetailHelper() {
		return new TransactionDetailHelper(getServerContext());
	}

	/**
	 * A positive count from timeOutTransaction goes to success history and is logged with the
	 * merchant id; zero or a negative value goes to fail history unchanged. Elements must be
	 * PaymentGatewayMerchantInfo, or the cast throws.
	 */
	public void processList(int collectionIndex, Collection list) {
		if (list != null && !list.isEmpty()) {
			int SuccessCount = 0;
			Iterator itMerchantID = list.iterator();
			while (itMerchantID.hasNext()) {
				PaymentGatewayMerchantInfo tempMerchant = (PaymentGatewayMerchantInfo) itMerchantID
						.next();
				if ((SuccessCount = getNewTransactionBLHelper()
						.timeOutTransaction(tempMerchant)) > 0) {
					addToSuccessHistory(SuccessCount);
					println(new StringBuffer(" Total transactions rollback for merchant ")
							.append(tempMerchant.getMerchantID()).append(" ")
							.append(SuccessCount).toString(), AbstractBaseHelper.INFO);
					SuccessCount = 0;
				} else {
					addToFailHistory(SuccessCount);
				}
			}
		} else {
			println(" No merchant/s for rollback", AbstractBaseHelper.INFO);
		}
	}
}
