/*
 * Stand-in for the CVMS service's business side, served over SOAP by CVMSStandIn. Accounts are the
 * CVMS card accounts of table tblpin (accountno, password, status 'A' active / 'E' expired /
 * 'D' disabled, balance in minor units), the same rows the gateway reads through @cvms_user_link;
 * logins are a tblcvmssystemclient row or a gateway proxy login whose password is its own name.
 * Sessions and pending/confirmed transactions are kept in memory.
 * Codes: 0 ok, -2 unknown session, -101 wrong password, 5 expired, -103 disabled, -105 unknown
 * account, -107 balance too low, -120 unknown confirmation, -121 already reverted, -122 modified
 * amount above the held amount.
 * Axis 1.4 reads this class's bytecode for parameter names and knows no invokedynamic constants,
 * so the class uses no string concatenation with + and no lambdas.
 */
package standin.cvms;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import jisp.base.server.ContextProvider;
import jisp.base.server.IServerContext;
import jisp.cvms.webservice.AccountStatusRequestInfo;
import jisp.cvms.webservice.AuthenticationRequestInfo;
import jisp.cvms.webservice.CashVoucherResponseInfo;
import jisp.cvms.webservice.LoginResponseInfo;
import jisp.cvms.webservice.SessionInfo;
import jisp.cvms.webservice.TransactionConfirmationInfo;
import jisp.cvms.webservice.TransactionRequestInfo;
import jisp.cvms.webservice.TransactionResponseInfo;

public class CVMSService {
	private static final Map sessions = new ConcurrentHashMap();
	private static final Map transactions = new ConcurrentHashMap();
	private static int counter = 0;

	/** One doTransaction: the account, the amount it still moves (minor units), type and state. */
	private static class Txn {
		String account;
		long amount;
		int type;
		char state = 'P';
	}

	public LoginResponseInfo beginSession(String loginName, String password) throws Exception {
		LoginResponseInfo response = new LoginResponseInfo();
		response.setResponseCode(-101);
		boolean known = loginName != null && loginName.length() > 0 && loginName.equals(password);
		if (!known && loginName != null) {
			Object[] row = query("select password from tblcvmssystemclient where loginname = ?", loginName);
			known = row != null && row[0] != null && row[0].equals(password);
		}
		if (known) {
			SessionInfo session = new SessionInfo();
			session.setSessionID(UUID.randomUUID().toString());
			sessions.put(session.getSessionID(), loginName);
			response.setSessionInfo(session);
			response.setResponseCode(0);
		}
		return response;
	}

	public CashVoucherResponseInfo authenticateAndGetAccountStatus(String sessionID, AuthenticationRequestInfo requestInfo)
			throws Exception {
		return status(sessionID, requestInfo.getAccountNumber(), requestInfo.getPassword(), true);
	}

	public CashVoucherResponseInfo getAccountStatus(String sessionID, AccountStatusRequestInfo requestInfo) throws Exception {
		return status(sessionID, requestInfo.getAccountNumber(), null, false);
	}

	private CashVoucherResponseInfo status(String sessionID, String account, String password, boolean checkPassword)
			throws Exception {
		CashVoucherResponseInfo response = new CashVoucherResponseInfo();
		Object[] row = query("select password, status, balance from tblpin where accountno = ?", account);
		if (!sessions.containsKey(String.valueOf(sessionID))) {
			response.setResponseCode(-2);
		} else if (row == null) {
			response.setResponseCode(-105);
		} else if (checkPassword && !String.valueOf(row[0]).equals(password)) {
			response.setResponseCode(-101);
		} else {
			response.setResponseCode(statusCode(row[1]));
			response.setAvailableAmount(((Number) row[2]).doubleValue());
		}
		return response;
	}

	private static int statusCode(Object status) {
		String s = String.valueOf(status).trim();
		return s.equals("A") ? 0 : s.equals("E") ? 5 : -103;
	}

	/** Type 2 debits (held at once), type 1 credits (added on confirm), other types move nothing. */
	public TransactionConfirmationInfo doTransaction(String sessionID, TransactionRequestInfo requestInfo) throws Exception {
		TransactionConfirmationInfo response = new TransactionConfirmationInfo();
		response.setAccountNumber(requestInfo.getAccountNumber());
		Object[] row = query("select status, balance from tblpin where accountno = ?", requestInfo.getAccountNumber());
		synchronized (transactions) {
			if (!sessions.containsKey(String.valueOf(sessionID))) {
				response.setResponseCode(-2);
			} else if (row == null) {
				response.setResponseCode(-105);
			} else if (statusCode(row[0]) != 0) {
				response.setResponseCode(statusCode(row[0]));
			} else if (requestInfo.getTransactionType() == 2
					&& ((Number) row[1]).longValue() < requestInfo.getTransactionAmount()) {
				response.setResponseCode(-107);
			} else {
				Txn txn = new Txn();
				txn.account = requestInfo.getAccountNumber();
				txn.amount = requestInfo.getTransactionAmount();
				txn.type = requestInfo.getTransactionType();
				if (txn.type == 2) {
					addToBalance(txn.account, -txn.amount);
				}
				String id = "CVC".concat(String.valueOf(++counter));
				transactions.put(id, txn);
				response.setTransactionConfirmationID(id);
				response.setResponseCode(0);
			}
		}
		return response;
	}

	public TransactionResponseInfo confirmTransaction(String sessionID, TransactionConfirmationInfo confirmationInfo)
			throws Exception {
		TransactionResponseInfo response = new TransactionResponseInfo();
		synchronized (transactions) {
			Txn txn = find(confirmationInfo);
			if (!sessions.containsKey(String.valueOf(sessionID))) {
				response.setResponseCode(-2);
			} else if (txn == null) {
				response.setResponseCode(-120);
			} else if (txn.state != 'P') {
				response.setResponseCode(-121);
			} else {
				if (txn.type == 1) {
					addToBalance(txn.account, txn.amount);
				}
				txn.state = 'C';
				response.setCVMSTransactionID("CVT".concat(String.valueOf(++counter)));
				response.setResponseCode(0);
			}
		}
		return response;
	}

	/**
	 * Gives back what the transaction moved: all of it, or in mode "modify" just modifiedAmount
	 * (major units: what modifyOrder takes off this account), keeping the rest.
	 */
	public TransactionResponseInfo revertTransaction(String sessionID, TransactionConfirmationInfo confirmationInfo)
			throws Exception {
		TransactionResponseInfo response = new TransactionResponseInfo();
		synchronized (transactions) {
			Txn txn = find(confirmationInfo);
			long back = "modify".equals(confirmationInfo.getTransactionMode())
					? Math.round(confirmationInfo.getModifiedAmount() * 100) : txn == null ? 0 : txn.amount;
			if (!sessions.containsKey(String.valueOf(sessionID))) {
				response.setResponseCode(-2);
			} else if (txn == null) {
				response.setResponseCode(-120);
			} else if (txn.state == 'R') {
				response.setResponseCode(-121);
			} else if (back > txn.amount) {
				response.setResponseCode(-122);
			} else {
				if (txn.type == 2) {
					addToBalance(txn.account, back);
				} else if (txn.type == 1 && txn.state == 'C') {
					addToBalance(txn.account, -back);
				}
				txn.amount -= back;
				if (txn.amount == 0) {
					txn.state = 'R';
				}
				response.setCVMSTransactionID("CVT".concat(String.valueOf(++counter)));
				response.setResponseCode(0);
			}
		}
		return response;
	}

	private static Txn find(TransactionConfirmationInfo info) {
		Txn txn = (Txn) transactions.get(String.valueOf(info.getTransactionConfirmationID()));
		return txn != null && txn.account.equals(info.getAccountNumber()) ? txn : null;
	}

	private static void addToBalance(String account, long amount) throws Exception {
		IServerContext context = new ContextProvider().getAgentContext();
		Connection con = context.getConnection();
		try {
			PreparedStatement st = con.prepareStatement("update tblpin set balance = balance + ? where accountno = ?");
			st.setLong(1, amount);
			st.setString(2, account);
			st.executeUpdate();
			st.close();
		} finally {
			context.releaseConnection(con);
		}
	}

	/** The first row of a one-parameter query, or null. */
	private static Object[] query(String sql, String param) throws Exception {
		IServerContext context = new ContextProvider().getAgentContext();
		Connection con = context.getConnection();
		try {
			PreparedStatement st = con.prepareStatement(sql);
			st.setString(1, param);
			ResultSet rs = st.executeQuery();
			Object[] row = null;
			if (rs.next()) {
				row = new Object[rs.getMetaData().getColumnCount()];
				for (int i = 0; i < row.length; i++) {
					row[i] = rs.getObject(i + 1);
				}
			}
			st.close();
			return row;
		} finally {
			context.releaseConnection(con);
		}
	}
}
