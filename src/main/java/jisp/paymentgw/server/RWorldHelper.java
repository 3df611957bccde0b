/*
 * Reads and writes e-recharge records in tblerecharge and registration records in
 * tblrworldreginfo, building SQL text and running it with fireUpdate or fireSqlQuery. A recharge
 * row starts as status 'P' in insertPendingERechargeInfo. updateERechargeInfo then moves it to 'C'
 * with its e-recharge id and confirm date, so that call order is required, and only 'C' rows
 * appear in getLast5Transactions. Single-record lookups fill a fresh info object from the query
 * rows, while the mobile and account lookups return the raw rows.
 */
package jisp.paymentgw.server;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import jisp.base.server.IServerContext;
import jisp.base.server.JISPTranHelper;
import jisp.paymentgw.ERechargeInfo;
import jisp.paymentgw.RWorldRegistrationInfo;

/**
 * This class provides all transaction related services for RWorld automation.
 */
public class RWorldHelper extends JISPTranHelper {
	
	public RWorldHelper(IServerContext context) {
		super(context);
	}
	
	/**
	 * Records a request as pending. The request date comes from the database clock via sysdate,
	 * the amount goes in unquoted as a number, and the status is fixed to 'P'.
	 */
	public int insertPendingERechargeInfo(String _orderID, String _merchantTypeKey, int _amount, String _transactionID, String _mobileNo, String _accountNo) {
		String sql = " insert into tblerecharge (" +
		             "orderid, merchanttypekey, requestdate, amount, transactionid, mobileno, accountno, status" +
		             ") values ( " +
		             str(_orderID) + "," +
		             str(_merchantTypeKey) + ", sysdate ," +
		             _amount + "," +
		             str(_transactionID) + "," +
		             str(_mobileNo) + "," +
		             str(_accountNo) + "," +
		             "'P'" +
		             ")";
		return fireUpdate(sql);
	}
	
	/**
	 * Confirms only rows for this order that are still marked 'P', setting 'C', the e-recharge id
	 * and sysdate. Calling it again for the same order finds no pending row and changes nothing.
	 */
	public int updateERechargeInfo(String _eRechargeID, String _orderID) {
		String sql = " update tblerecharge set " +
					 "status = 'C', " +
					 "erechargeid = " + str(_eRechargeID) + ", " +
					 "confirmdate= sysdate " +
					 "where orderid = " + str(_orderID) + " and " +
					 "status='P'";
		return fireUpdate(sql);
	}
	
	public ERechargeInfo getERechargeInfoByOrderIDMerchant(String _orderID, String _merchantTypeKey) {
		// The result is never null. It starts with the given order id and merchant key, so a
		// lookup that finds no row returns an object holding just those two values.
		ERechargeInfo eRechargeInfo = new ERechargeInfo();
		eRechargeInfo.setOrderID(_orderID);
		eRechargeInfo.setMerchantTypeKey(_merchantTypeKey);
		String sql = " select requestdate, confirmdate, amount, " +
					 "transactionid, erechargeid, status, mobileno, accountno " +
		             "from tblerecharge where orderid = " + str(_orderID) + " and " +
		             "merchanttypekey = " + str(_merchantTypeKey);
		Vector results = fireSqlQuery(sql);
		if (results != null && !results.isEmpty()) {
			for (Iterator iter1 = results.iterator(); iter1.hasNext();) {
				Collection rowValues = (Collection) iter1.next();
				if (rowValues != null && !rowValues.isEmpty()) {
					for (Iterator iter2 = rowValues.iterator(); iter2.hasNext();) {
						// Eight values are read per row in select order. The amount must arrive as
						// a String of digits for parseInt, and only the first character of the
						// status is kept. If several rows match, each row overwrites the one
						// before it.
						eRechargeInfo.setRequestDate((Date) iter2.next());
						eRechargeInfo.setConfirmDate((Date) iter2.next());
						eRechargeInfo.setAmount(Integer.parseInt((String) iter2.next()));
						eRechargeInfo.setTransactionID((String) iter2.next());
						eRechargeInfo.setERechargeID((String) iter2.next());
						eRechargeInfo.setStatus(((String) iter2.next()).charAt(0));
						eRechargeInfo.setMobileNo((String) iter2.next());
						eRechargeInfo.setAccountNo((String) iter2.next());
					}
				}
			}
		}
		return eRechargeInfo;
	}
	
	public ERechargeInfo getERechargeInfoByERechargeID(String _eRechargeID) {
		ERechargeInfo eRechargeInfo = new ERechargeInfo();
		eRechargeInfo.setERechargeID(_eRechargeID);
		String sql = " select orderid, merchanttypekey, requestdate, confirmdate, amount, " +
		             "transactionid, status, mobileno, accountno from tblerecharge " +
		             "where erechargeid = " + str(_eRechargeID);
		Vector results = fireSqlQuery(sql);
		if (results != null && !results.isEmpty()) {
			for (Iterator iter1 = results.iterator(); iter1.hasNext();) {
				Collection rowValues = (Collection) iter1.next();
				if (rowValues != null && !rowValues.isEmpty()) {
					for (Iterator iter2 = rowValues.iterator(); iter2.hasNext();) {
						// Same reading as the order lookup, but with order id and merchant key
						// first and no e-recharge id column, which is already set from the
						// argument.
						eRechargeInfo.setOrderID((String) iter2.next());
						eRechargeInfo.setMerchantTypeKey((String) iter2.next());
						eRechargeInfo.setRequestDate((Date) iter2.next());
						eRechargeInfo.setConfirmDate((Date) iter2.next());
						eRechargeInfo.setAmount(Integer.parseInt((String) iter2.next()));
						eRechargeInfo.setTransactionID((String) iter2.next());
						eRechargeInfo.setStatus(((String) iter2.next()).charAt(0));
						eRechargeInfo.setMobileNo((String) iter2.next());
						eRechargeInfo.setAccountNo((String) iter2.next());
					}
				}
			}
		}
		return eRechargeInfo;
	}
	
	/**
	 * Returns the raw query rows; the mobile number is not among the columns because the where
	 * clause fixes it.
	 */
	public Collection getERechargeInfoByMobileNo(String _mobileNo) {
		String sql = " select orderid, merchanttypekey, requestdate, confirmdate, amount, " +
					 "transactionid, erechargeid, status, accountno from tblerecharge " +
		             "where mobileno = " + str(_mobileNo);
		return fireSqlQuery(sql);
	}
	
	/**
	 * Raw rows as well; accountno is not selected because it is the filter.
	 */
	public Collection getERechargeInfoByAccountNo(String _accountNo) {
		String sql = " select orderid, merchanttypekey, requestdate, confirmdate, amount, " +
					 "transactionid, erechargeid, status, mobileno from tblerecharge " +
		             "where accountno = " + str(_accountNo);
		return fireSqlQuery(sql);
	}
	
	public Vector getLast5Transactions(String _accountNo, String _merchantTypeKey) {
		// Sorting happens in the inner query and rownum is applied in the outer one, so the five
		// newest confirmed rows are kept. Each row is a single string: the dd-mm-yy confirm date,
		// a caret, then the amount, so an amount of 100 ends the string with ^100.
		String sql = "select * from (" +
					 "select to_char(confirmdate,'dd-mm-yy')||'^'||amount from " +
					 "tblerecharge where accountno=" + str(_accountNo) + " and " +
					 "merchanttypekey=" + str(_merchantTypeKey) + " and " +
					 "status='C' order by confirmdate desc) where rownum <=5 ";
		return fireSqlQuery(sql);
	}
	
	public int insertRWorldRegistrationInfo(RWorldRegistrationInfo _registrationInfo) {
		String sql = " insert into tblrworldreginfo (" +
					 "mobileno, name, address, email" +
					 ") values ( " +
					 str(_registrationInfo.getMobileNo()) + "," +
					 str(_registrationInfo.getName()) + "," +
					 str(_registrationInfo.getAddress()) + "," +
					 str(_registrationInfo.getEmail()) +
					 ")";
		return fireUpdate(sql);
	}
	
	/**
	 * Updates name, address and email of the row matched by mobile number; the mobile number is
	 * the key and is not changed.
	 */
	public int updateRWorldRegistrationInfo(RWorldRegistrationInfo _registrationInfo) {
		String sql = " update tblrworldreginfo set " +
					 "name = " + str(_registrationInfo.getName()) + ", " +
		             "address=" + str(_registrationInfo.getAddress()) + ", " +
		             "email=" + str(_registrationInfo.getEmail()) + " " +
		             "where mobileno = " + str(_registrationInfo.getMobileNo());
		return fireUpdate(sql);
	}
	
	public RWorldRegistrationInfo getRWorldRegistrationInfo(String _mobileNo) {
		// Always returns an object with the mobile number set; name, address and email are filled
		// only when a row is found.
		RWorldRegistrationInfo registrationInfo = new RWorldRegistrationInfo();
		registrationInfo.setMobileNo(_mobileNo);
		String sql = " select name, address, email from tblrworldreginfo where mobileno = " + str(_mobileNo);
		Vector results = fireSqlQuery(sql);
		if (results != null && !results.isEmpty()) {
			for (Iterator iter1 = results.iterator(); iter1.hasNext();) {
				Collection rowValues = (Collection) iter1.next();
				if (rowValues != null && !rowValues.isEmpty()) {
					for (Iterator iter2 = rowValues.iterator(); iter2.hasNext();) {
						registrationInfo.setName((String) iter2.next());
						registrationInfo.setAddress((String) iter2.next());
						registrationInfo.setEmail((String) iter2.next());
					}
				}
			}
		}
		return registrationInfo;
	}
	
	/**
	 * Becomes true once a row with at least one value is seen. The inner loop reads only the first
	 * value before breaking, and later rows just set it true again.
	 */
	public boolean checkRWorldRegistrationInfo(String _mobileNo) {
		boolean registered = false;
		String sql = " select mobileno from tblrworldreginfo where mobileno = " + str(_mobileNo);
		Vector results = fireSqlQuery(sql);
		if (results != null && !results.isEmpty()) {
			for (Iterator iter1 = results.iterator(); iter1.hasNext();) {
				Collection rowValues = (Collection) iter1.next();
				if (rowValues != null && !rowValues.isEmpty()) {
					for (Iterator iter2 = rowValues.iterator(); iter2.hasNext();) {
						iter2.next();
						registered = true;
						break;
					}
				}
			}
		}
		return registered;
	}
}
