/*
 * Maps rows of tblposmerchanttransaction to POSMerchantTransactionInfo objects and builds the SQL
 * strings for the JISPTranHelper hooks for select, insert, update and delete, with each value
 * passed through str before concatenation. A transaction row starts with status 'P' and settlement
 * 'N'. updateTransactionStatus moves the status only from an expected old value.
 * updateSettlementStatus stamps a batch and sets settlement to 'Y'.
 */
package jisp.paymentgw.server;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import jisp.base.server.IServerContext;
import jisp.base.server.JISPTranHelper;
import jisp.paymentgw.POSMerchantTransactionInfo;

public class POSMerchantTransactionHelper extends JISPTranHelper {
	
	public POSMerchantTransactionHelper(IServerContext sctx) 	{
		super(sctx);
	}

	protected String getBaseSelectCondition() {
		return " from tblposmerchanttransaction";
	}

	/**
	 * The eleven columns are listed in the exact order that makeObject reads them from the
	 * iterator, so adding or moving a column here needs the same change there.
	 */
	protected String getBaseSelectParams() {
		return " tblposmerchanttransaction.transactionid, tblposmerchanttransaction.merchantid, tblposmerchanttransaction.terminalid, tblposmerchanttransaction.accountno,"
		+ "tblposmerchanttransaction.amount,"
		+ "tblposmerchanttransaction.transactiontype,"
		+ "tblposmerchanttransaction.transactionstatus,"  
		+ "tblposmerchanttransaction.transactiondate,"
		+ "tblposmerchanttransaction.invoiceid,"
		+ "tblposmerchanttransaction.batch, "
		+ "tblposmerchanttransaction.settlement";
	}

	protected Collection getDeleteSqls(Collection keyset) {
		Collection sqls = new Vector();
		// A single delete statement covers the whole key set, with its condition built on the
		// transactionid alias.
		String cond = getWithCondition(keyset, "or", getFieldAlias());
		sqls.add(
			"delete from tblposmerchanttransaction where "
				+ cond);
		return sqls;
	}

	protected String getFieldAlias() {
		return "tblposmerchanttransaction.transactionid";
	}

	protected String getFirstJoinForBaseSelectSql() {
		return super.getFirstJoinForBaseSelectSql();
	}

	protected Collection getInsertSqls(Object obj) {
		Vector vec= new Vector();
		String key = null;
		POSMerchantTransactionInfo tran = (POSMerchantTransactionInfo) obj;
		// If no key is produced, no insert is queued and an empty collection comes back; otherwise
		// the key is written into the object so the caller sees the new id.
		key = getNextPrimaryKey("tblposmerchanttransaction", "transactionid", "POST", 15);
		if (key != null) {
			tran.setTransactionID(key);
			// Status, date and settlement are not taken from the object: each row starts as 'P',
			// dated by the database's sysdate, unsettled 'N', with batch left empty.
			vec.add(
				"insert into tblposmerchanttransaction ( transactionid, merchantid, terminalid, accountno, amount, transactiontype, transactionstatus, transactiondate,invoiceid,settlement) values ("
				+ str(key)
				
				+ ", "
				+ str(tran.getMerchantID())
				+ ", "
				+ str(tran.getTerminalID())
				+ ", "
				+ str(tran.getAccountNo())
				+ ", "
				+ str(tran.getAmount() )  
				+ ", "
				+ str(tran.getTransactionType())
				+ ",'P',sysdate,"  
				+ str(tran.getInvoiceID())
				+ ",'N')" );
		}
		return vec;
	}

	protected Object getKey(Object obj) {
		return ((POSMerchantTransactionInfo) obj).getTransactionID();
	}
	protected Object getNewObject() {
		return new POSMerchantTransactionInfo();
	}
	
	  public Collection getPOSMerchantTransactionInfoByID(String id) {
	  	return getCollectionWithCondition(
		   		" tblposmerchanttransaction.transactionid = "
					+ str(id) );
		 }

	public Collection getPOSMerchantTransactionInfoByMerchantIDTerminalID(String merchantid,String terminalid) {
			return getCollectionWithCondition(
					" tblposmerchanttransaction.merchantid = "
					+ str(merchantid)
					+ " and tblposmerchanttransaction.terminalid = "
					+ str(terminalid) );
		 }	
	  protected Collection getUpdateSqls(Object obj) {
			Vector vec= new Vector();
			POSMerchantTransactionInfo tran =(POSMerchantTransactionInfo) obj;
			// Every column except invoiceid, batch and settlement is overwritten, and
			// transactiondate is reset to sysdate on each update, so the original creation time is
			// lost.
			vec.add("update " 
					+ " tblposmerchanttransaction " +  " set "
					+ "merchantid"
					+ "= "
					+ str(tran.getMerchantID())
					+ ", "
					+ " "
					+ "terminalid"
					+ " = "
					+ str(tran.getTerminalID())
					+ ", "
					+ " "
					+ "accountno"
					+ " = "
					+ str(tran.getAccountNo())
					+ ", "
					+ " "
					+ "amount"
					+ " = "
					+ str(tran.getAmount())
					+ ", " 
					+ "transactiontype"
					+ " = "
					+ str(tran.getTransactionType())
					+ ", " 
					+ "transactionstatus"
					+ " = "
					+ str(tran.getTransactionStatus())
					+ ", " 
					+ "transactiondate"
   					+ " = sysdate "  
					+ " WHERE " +"("+ " "
					+ "transactionid"
					+ " = "
					+ str(tran.getTransactionID())
					+ ") ");
			return vec;
	  }

	  protected Object makeObject(Object obj,Iterator it) {
		POSMerchantTransactionInfo pmti = (POSMerchantTransactionInfo) obj;

		pmti.setTransactionID((String)it.next());
		pmti.setMerchantID((String)it.next());
		pmti.setTerminalID((String)it.next());
		pmti.setAccountNo((String)it.next());
		// The amount arrives as a string, so a null or non-numeric value makes parseDouble throw.
		pmti.setAmount(Double.parseDouble((String)it.next()));
		pmti.setTransactionType((String)it.next());
		// Status and settlement keep only their first character; a null column leaves the object's
		// existing value untouched.
		String ts = (String)it.next();
		if(ts != null)
			pmti.setTransactionStatus(ts.charAt(0));
		pmti.setTransactionDate((Date)it.next());
		pmti.setInvoiceID((String)it.next());
		pmti.setBatch((String)it.next());
		String settlement = (String)it.next();
		if(settlement != null)
			pmti.setSettlementStatus(settlement.charAt(0) );
		
		return pmti;
	  }

	  public int updateTransactionStatus(String transactionID,String transactionstatusold,String transactionstatus)
	  {
		// Matching on the old status makes this a compare-and-set: a row whose status has already
		// moved away from transactionstatusold is left unchanged.
		return fireUpdate("update tblposmerchanttransaction set transactionstatus = "+
				str(transactionstatus) + " where transactionid = "+str(transactionID)+" and transactionstatus = "+str(transactionstatusold)); 
	  }

	public Collection getLast10Transactions(String merchantId,String terminalId)
	{
		// The sort runs in the inner query before rownum is applied outside it; filtering rownum
		// in the same query would pick ten arbitrary rows and then sort them. Only rows with
		// status 'S' are listed.
		return fireSqlQuery(" select * from (select transactionid, transactiontype, transactiondate, amount from tblposmerchanttransaction where merchantid = "+str(merchantId)+" and terminalid = "+str(terminalId)+" and transactionstatus='S' order by transactiondate desc) where rownum <=10 ");
	}

	public Collection getPOSMerchantTransactionInfoForSettlementByInvoiceID(String terminalId,String invoiceId)
	{
		// Returns only unsettled rows ('N') for the terminal and invoice, in the four-column shape
		// used by getLast10Transactions.
		return fireSqlQuery(" select transactionid, transactiontype, transactiondate, amount from tblposmerchanttransaction where terminalid= "+str(terminalId)+" and invoiceid = "+str(invoiceId)+" and settlement='N' ");
	}

	public int updateSettlementStatus(String transactionId,String invoiceId,String batch)
	{
	    // Both transaction id and invoice id must match, and the row is marked settled whatever
	    // its transaction status.
	    return fireUpdate("update tblposmerchanttransaction set batch = "+str(batch)+",settlement='Y' where transactionid = "
	    +str(transactionId)+" and invoiceid = "+str(invoiceId));
	}
}
