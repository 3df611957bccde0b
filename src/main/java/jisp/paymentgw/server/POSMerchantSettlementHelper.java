/*
 * Keeps per-terminal running totals in tblposmerchantsettlement, keyed by terminal id, with
 * POSMerchantInfo as the row object for the JISPTranHelper hooks. A row is created holding only
 * the terminal id. Its credit, debit and settlement amounts are then raised by the add methods,
 * and getCreditLimit reads the settlement amount back. POSMerchantHelper has the same three amount
 * updates on tblposmerchant, and nothing here updates both tables together.
 */
package jisp.paymentgw.server;

import java.util.Collection;
import java.util.Vector;

import jisp.base.server.IServerContext;
import jisp.base.server.JISPTranHelper;
import jisp.paymentgw.POSMerchantInfo;

public class POSMerchantSettlementHelper extends JISPTranHelper
{

    public POSMerchantSettlementHelper(IServerContext ctx)
    {
        super(ctx);
    }

	protected String getBaseSelectCondition() {
		return " from tblposmerchantsettlement";
	}

	protected String getBaseSelectParams() {
		return
			" tblposmerchantsettlement.terminalid, " +
			"tblposmerchantsettlement.cramount, " +
			"tblposmerchantsettlement.dramount, " +
			"tblposmerchantsettlement.settlementamount";
	}

	protected Collection getDeleteSqls(Collection keys) {
		Vector sqls = new Vector();
		String whereConditionIn = getWithCondition(keys, "or", getFieldAlias());

		sqls.add("delete from tblposmerchantsettlement where " +  whereConditionIn);
		return sqls;
	}

	protected String getFieldAlias() {
		return "tblposmerchantsettlement.terminalid";
	}

	protected String getFirstJoinForBaseSelectSql() {
		return super.getFirstJoinForBaseSelectSql();
	}

	protected Collection getInsertSqls(Object input) {
		Vector sqls = new Vector();
		POSMerchantInfo posMerchantInfo = (POSMerchantInfo) input;

		// Only terminalid is given, so the amounts take whatever the table supplies until the add
		// methods raise them.
		sqls.add("insert into tblposmerchantsettlement (terminalid) values ("
				+ str(posMerchantInfo.getTerminalID()) 
				+ " )");

		return sqls;
	}

	protected Object getKey(Object input) {
		POSMerchantInfo posMerchantInfo = (POSMerchantInfo) input;

		// The terminal id is both the generic key and the delete column returned by getFieldAlias.
		return (posMerchantInfo.getTerminalID());
	}

	protected Object getNewObject() {
		return new POSMerchantInfo();
	}

	public double getCreditLimit(String terminalID) {
		double creditLimit=0;

		Collection coll = fireSqlQuery("select settlementamount from tblposmerchantsettlement where terminalid="+str(terminalID));
		if (coll!=null && coll.isEmpty()==false) {
			// Only the first row is read, and it is expected to be a Vector whose element 0 is
			// settlementamount; no rows or a null amount give 0.
			Number val = (Number) ((Vector) coll.iterator().next()).get(0);
			if (val != null) {
				creditLimit = val.doubleValue();
			}
		}
		return creditLimit;
	}

	public int addCreditTransaction(String terminalID,double creditamount){

		// The amount is appended in Java's double text form, for example 1.0E7 for ten million,
		// and the sum is computed by the database.
		return fireUpdate("update tblposmerchantsettlement set cramount = cramount + " + creditamount + " where terminalid = " + str(terminalID));
	}
	public int addDebitTransaction(String terminalID,double debitamount){

		return fireUpdate("update tblposmerchantsettlement set dramount = dramount + " + debitamount + " where terminalid = " + str(terminalID));
	}
	public int addSettlement(String terminalID,double settlementAmount){

		// Adds to settlementamount rather than replacing it, so getCreditLimit returns the total
		// of all settlements added.
		return fireUpdate("update tblposmerchantsettlement set settlementamount = settlementamount + " + settlementAmount + " where terminalid = " + str(terminalID));
	}
}
