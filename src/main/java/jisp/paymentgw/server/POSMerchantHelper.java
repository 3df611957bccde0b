/*
 * Maps rows of tblposmerchant, one per merchant terminal, to and from POSMerchantInfo objects for
 * the JISPTranHelper base class, and adds direct SQL operations on that table. The overridden
 * hooks supply the table, the column list, the key, the per-row mapping and the insert, update and
 * delete statements that the base class works from. The public methods build a WHERE clause or a
 * whole statement by concatenating values passed through the base str helper. They then run it
 * with getCollectionWithCondition, fireSqlQuery or fireUpdate. Passwords change through
 * resetPassword1, resetPassword2 and changeMerchantPin, and the three amount columns change only
 * through the add methods.
 */
package jisp.paymentgw.server;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import jisp.base.server.IServerContext;
import jisp.base.server.JISPTranHelper;
import jisp.paymentgw.POSMerchantInfo;

public class POSMerchantHelper extends JISPTranHelper
{

    public POSMerchantHelper(IServerContext ctx)
    {
        super(ctx);
    }


	protected String getBaseSelectCondition() {
		return " from tblposmerchant";
	}

	protected String getBaseSelectParams() {
		// Column order here is the order in which makeObject consumes them: 23 text columns from
		// posmerchantid to settlementpass, then the three numeric amounts, so adding or moving a
		// column means changing makeObject in step.
		return
			" tblposmerchant.posmerchantid, " +
			"tblposmerchant.terminalid, " +
			"tblposmerchant.merchantid, " +
			"tblposmerchant.companyname," +
			"tblposmerchant.address1," +
			"tblposmerchant.address2," +
			"tblposmerchant.city," +
			"tblposmerchant.state," +
			"tblposmerchant.pin," +
			"tblposmerchant.phoneno," +
			"tblposmerchant.emailid," +
			"tblposmerchant.mobileno," +
			"tblposmerchant.faxno," +
			"tblposmerchant.password1," +
			"tblposmerchant.password2," +
			"tblposmerchant.batchno," +
			"tblposmerchant.status," +
			"tblposmerchant.allowswipe," +
			"tblposmerchant.allowreload," +
			"tblposmerchant.allowpinchange," +
			"tblposmerchant.allowvoid," +
			"tblposmerchant.supportpass," +
			"tblposmerchant.settlementpass," +
			"tblposmerchant.cramount," +
			"tblposmerchant.dramount," +
			"tblposmerchant.settlementamount";
	}

	protected Collection getDeleteSqls(Collection keys) {
		Vector sqls = new Vector();
		// The condition is built by the base getWithCondition from the keys, the connector "or"
		// and the terminal id column from getFieldAlias, so rows are deleted by terminal id.
		String whereConditionIn = getWithCondition(keys, "or", getFieldAlias());

		sqls.add("delete from tblposmerchant where " +  whereConditionIn);
		return sqls;
	}

	protected String getFieldAlias() {
		return "tblposmerchant.terminalid";
	}

	protected String getFirstJoinForBaseSelectSql() {
		return super.getFirstJoinForBaseSelectSql();
	}

	protected Collection getInsertSqls(Object input) {
		Vector sqls = new Vector();
		POSMerchantInfo posMerchantInfo = (POSMerchantInfo) input;
		// The new id comes from the base getNextPrimaryKey with the arguments POSM and 15; when it
		// yields null, no statement is added and an empty list is returned.
		String posmerchantid = getNextPrimaryKey("tblposmerchant", "posmerchantid", "POSM", 15);

		if ( posmerchantid != null) {
			// The generated id is stored on the input object before the SQL is built, so the
			// caller can read the assigned key from that object afterwards.
			posMerchantInfo.setPOSMerchantID(posmerchantid);
			// cramount, dramount and settlementamount are not listed, so a new row takes whatever
			// the table gives those columns until the add methods raise them.
			sqls.add("insert into tblposmerchant" +
					" ( posmerchantid, terminalid," +
					" merchantid, " +
					"companyname, " +
					"address1, " +
					"address2, " +
					"city, " +
					"state, " +
					"pin, " +
					"phoneno, " +
					"emailid, " +
					"mobileno, " +
					"faxno, " +
					"password1, " +
					"password2, " +
					"batchno, " +
					"status, " +
					"allowswipe, " +
					"allowreload, " +
					"allowpinchange, " +
					"allowvoid, " +
					"supportpass, " +
					"settlementpass) values ("
					+ str(posmerchantid) + ", " +
					str(posMerchantInfo.getTerminalID()) + ", " +
					str(posMerchantInfo.getMerchantID()) + ", " +
					str(posMerchantInfo.getCompanyName()) + ", " +
					str(posMerchantInfo.getAddress1()) + ", " +
					str(posMerchantInfo.getAddress2()) + ", " +
					str(posMerchantInfo.getCity()) + ", " +
					str(posMerchantInfo.getState()) + ", " +
					str(posMerchantInfo.getPin()) + ", " +
					str(posMerchantInfo.getPhoneNo()) + ", " +
					str(posMerchantInfo.getEmailID()) + ", " +
					str(posMerchantInfo.getMobileNo()) + ", " +
					str(posMerchantInfo.getFaxNo()) + ", " +
					str(posMerchantInfo.getPassword1()) + ", " +
					str(posMerchantInfo.getPassword2()) + ", " +
					str(posMerchantInfo.getBatchNo()) + ", " +
					str(posMerchantInfo.getStatus()) + ", " +
					str(posMerchantInfo.getAllowSwipe()) + ", " +
					str(posMerchantInfo.getAllowReload()) + ", " +
					str(posMerchantInfo.getAllowPinChange()) + ", " +
					str(posMerchantInfo.getAllowVoid()) + ", " +
					str(posMerchantInfo.getSupportPassword()) + ", " +
					str(posMerchantInfo.getSettlementPassword())
					+ " )");
		}

		return sqls;
	}

	protected Object getKey(Object input) {
		POSMerchantInfo posMerchantInfo = (POSMerchantInfo) input;

		// The generic key is posmerchantid, the same column that getUpdateSqls matches on.
		return (posMerchantInfo.getPOSMerchantID());
	}

	protected Object getNewObject() {
		return new POSMerchantInfo();
	}

	// This method returns Collection of POSMerchantInfo for a terminalid
	public Collection getPOSMerchantInfoByID(String terminalid) {
		Collection posMerchantInfo = null;

		// Builds the same terminal id condition as getPOSMerchantInfoByTerminalID, so both return
		// the same rows, every matching row included.
		String condition = " tblposmerchant.terminalid = " + str(terminalid) ;

		posMerchantInfo = getCollectionWithCondition(condition);
		return (posMerchantInfo);
	}

	public Collection getPOSMerchantInfoByMerchantIDTerminalID(String merchantid, String terminalid) {
		Collection posMerchantInfo = null;

		// Both columns must match; checkMerchantPin relies on this lookup.
		String condition = " tblposmerchant.terminalid = " + str(terminalid) + " and" +
				" tblposmerchant.merchantid = " + str(merchantid) ;
		posMerchantInfo = getCollectionWithCondition(condition);
		return (posMerchantInfo);
	}
	public Collection getPOSMerchantInfoByTerminalID(String terminalid) {
		Collection posMerchantInfo = null;

		String condition = " tblposmerchant.terminalid = " + str(terminalid) ;

		posMerchantInfo = getCollectionWithCondition(condition);
		return (posMerchantInfo);
	}

	protected Collection getUpdateSqls(Object input) {
		Vector sqls = new Vector();
		POSMerchantInfo posMerchantInfo = null;

		posMerchantInfo = (POSMerchantInfo) input;

		// Matched by posmerchantid; terminalid, merchantid, both passwords and the three amount
		// columns are left as they are, so this path cannot move a merchant to another terminal or
		// change its totals, though it does rewrite status.
		sqls.add("update  tblposmerchant " +
				" set companyname= "	+ str( posMerchantInfo.getCompanyName())
				+ ", " + "  address1 = " + str(posMerchantInfo.getAddress1())
				+ ", " + "  address2 = " + str(posMerchantInfo.getAddress2())
				+ ", city = " + str(posMerchantInfo.getCity())
				+ ", state = " + str(posMerchantInfo.getState())
				+ ", pin = " + str(posMerchantInfo.getPin())
				+ ", phoneno = " + str(posMerchantInfo.getPhoneNo())
				+ ", emailid = " + str(posMerchantInfo.getEmailID())
				+ ", mobileno = " + str(posMerchantInfo.getMobileNo())
				+ ", faxno = " + str(posMerchantInfo.getFaxNo())
				+ ", status = " + str(posMerchantInfo.getStatus())
				+ ", batchno = " + str(posMerchantInfo.getBatchNo())
				+ ", allowswipe = " + str(posMerchantInfo.getAllowSwipe())
				+ ", allowreload = " + str(posMerchantInfo.getAllowReload())
				+ ", allowpinchange = " + str(posMerchantInfo.getAllowPinChange())
				+ ", allowvoid = " + str(posMerchantInfo.getAllowVoid())
				+ ", supportpass = " + str(posMerchantInfo.getSupportPassword())
				+ ", settlementpass = " + str(posMerchantInfo.getSettlementPassword())
				+ " WHERE (" + "  posmerchantid = " + str(posMerchantInfo.getPOSMerchantID()) + ") ");

		return (sqls);
	}

	protected Object makeObject(Object input, Iterator itr) {
		POSMerchantInfo posMerchantInfo = null;
		Number num = null;

		posMerchantInfo = (POSMerchantInfo) input;
		// Each next() call consumes one column in the order of getBaseSelectParams, and every text
		// column is cast to String.
		posMerchantInfo.setPOSMerchantID((String)itr.next());
		posMerchantInfo.setTerminalID((String)itr.next());
		posMerchantInfo.setMerchantID((String)itr.next());
		posMerchantInfo.setCompanyName((String)itr.next());
		posMerchantInfo.setAddress1((String)itr.next());
		posMerchantInfo.setAddress2((String)itr.next());
		posMerchantInfo.setCity((String)itr.next());
		posMerchantInfo.setState((String)itr.next());
		posMerchantInfo.setPin((String)itr.next());
		posMerchantInfo.setPhoneNo((String)itr.next());
		posMerchantInfo.setEmailID((String)itr.next());
		posMerchantInfo.setMobileNo((String)itr.next());
		posMerchantInfo.setFaxNo((String)itr.next());
		posMerchantInfo.setPassword1((String)itr.next());
		posMerchantInfo.setPassword2((String)itr.next());
		posMerchantInfo.setBatchNo((String)itr.next());
		posMerchantInfo.setStatus((String)itr.next());
		posMerchantInfo.setAllowSwipe((String)itr.next());
		posMerchantInfo.setAllowReload((String)itr.next());
		posMerchantInfo.setAllowPinChange((String)itr.next());
		posMerchantInfo.setAllowVoid((String)itr.next());
		posMerchantInfo.setSupportPassword((String)itr.next());
		posMerchantInfo.setSettlementPassword((String)itr.next());

		// The amounts arrive as Number and are copied only when not null, so a null column leaves
		// the fresh object's value; for example, a row with cramount null and dramount 40 sets
		// only the debit amount, to 40.0.
		num = (Number)itr.next();
		if (num != null) {
			posMerchantInfo.setCreditAmount(num.doubleValue());
		}

		num = (Number)itr.next();
		if (num != null) {
			posMerchantInfo.setDebitAmount(num.doubleValue());
		}

		num = (Number)itr.next();
		if (num != null) {
			posMerchantInfo.setSettlementAmount(num.doubleValue());
		}

		return (posMerchantInfo);
	}

	// This method changes the password1 for the supplied terminalid and merchantid
	// No validation is carried out
	public int resetPassword1(String terminalid, String merchantid, String newPassword) {
		int r = 0;

		// Rows are chosen by terminal id and merchant id together, and fireUpdate's result is
		// returned unchanged.
		r = fireUpdate("update tblposmerchant " +
				"set password1 = " + str(newPassword) +
				" where terminalid = " + str(terminalid) +
				" and merchantid = " + str(merchantid) );

		return (r);
	}

	// This method changes the password2 for the supplied terminalid and merchantid
	// No validation is carried out
	public int resetPassword2(String terminalid, String merchantid, String newPassword) {
		int r = 0;

		r = fireUpdate("update tblposmerchant " +
				"set password2 = " + str(newPassword) +
				" where terminalid = " + str(terminalid) +
				" and merchantid = " + str(merchantid) );

		return (r);
	}

	public int deactivateMerchant(String posmerchantid) {
		int r = 0;

		// The status='Y' guard means only an active row is changed; an already inactive or unknown
		// merchant matches no row.
		r = fireUpdate("update tblposmerchant " +
				"set status = 'N'" +
				" where posmerchantid = " + str(posmerchantid) +
				" and status='Y' ");

		return (r);
	}

	public int activateMerchant(String posmerchantid) {
		int r = 0;

		// The status='N' guard means only an inactive row is changed, so repeating the call
		// matches no row.
		r = fireUpdate("update tblposmerchant " +
				"set status = 'Y'" +
				" where posmerchantid = " + str(posmerchantid) +
				" and status='N' ");

		return (r);
	}

	public int changeMerchantPin(String merchantid, String terminalid, String oldPin, String newPin) {
		int r = 0;

		// The old pin is part of the WHERE clause, so a wrong old pin or a wrong merchant and
		// terminal pair matches no row and leaves password1 unchanged. This is the same column
		// that resetPassword1 sets and checkMerchantPin reads.
		r = fireUpdate("update tblposmerchant " +
				"set password1 = " + str(newPin) +
				" where merchantid = " + str(merchantid) +
				" and terminalid = " + str(terminalid) +
				" and password1 = " + str(oldPin));

		return (r);
	}

	public Collection getAllMerchantTypes() {
		Collection coll = null;

		// Returns raw query rows, one per distinct terminal id, rather than POSMerchantInfo
		// objects.
		coll = fireSqlQuery(" select distinct(terminalid) from tblposmerchant ");

		return (coll);
	}

	public Collection getFilteredMerchantsForMerchantType(String terminalid, String term) {
		Collection coll = null;

		// term is used as a LIKE pattern exactly as given, so the caller supplies any wildcards;
		// for example, Acme% matches names starting with Acme. Each row holds posmerchantid and
		// companyname.
		coll = fireSqlQuery(" select posmerchantid, companyname from tblposmerchant" +
				" where terminalid = " + str(terminalid) +
				" and companyname like " + str(term));

		return (coll);
	}

	public boolean checkMerchantPin(String merchantid, String terminalid, String pin) {
		boolean ret = false;

		// Only the first returned row is checked, and the pin must equal password1 exactly, so a
		// null stored password or a null pin gives false.
		Collection terminals = getPOSMerchantInfoByMerchantIDTerminalID(merchantid , terminalid);

		if (terminals != null && terminals.isEmpty() == false) {
			POSMerchantInfo posMerchantInfo = (POSMerchantInfo)terminals.iterator().next();

			if (posMerchantInfo != null) {
				if (posMerchantInfo.getPassword1() != null && posMerchantInfo.getPassword1().equals(pin)) {
					ret = true;
				}
			}
		}

		return (ret);
	}

	public double getCreditLimit(String serialNumber) {
		double creditLimit=0;
		Number num;

		// serialNumber is matched against terminalid, and every row is visited. Each non-null
		// settlementamount overwrites the one before, so rows of 100 and 250 in that order give
		// 250; no rows or only null amounts leave 0.
		Collection coll = fireSqlQuery("select settlementamount from tblposmerchant where terminalid="+str(serialNumber));
		if (coll!=null && coll.isEmpty()==false) {
			Iterator itr = coll.iterator();
			while (itr.hasNext()) {
				Collection row = (Collection) itr.next();
				if (row != null && row.isEmpty() == false) {
					num = (Number) row.iterator().next();
					if (num != null) {
						creditLimit = num.doubleValue();
					}
				}
			}
		}
		// The value is written to standard output on every call.
		System.out.println("Settlement Amount: "+creditLimit);
		return creditLimit;
	}

	public int addCreditTransaction(String terminalID,double creditamount){

		// The amount is appended in Java's double text form, so 12.5 appears as 12.5 and
		// 10000000.0 as 1.0E7 inside the SQL. The sum is computed by the database on the stored
		// value, so no prior read is needed.
		return fireUpdate("update tblposmerchant set cramount = cramount + " + creditamount + " where terminalid = " + str(terminalID));
	}
	public int addDebitTransaction(String terminalID,double debitamount){

		// Same form as addCreditTransaction, applied to dramount.
		return fireUpdate("update tblposmerchant set dramount = dramount + " + debitamount + " where terminalid = " + str(terminalID));
	}
	public int addSettlement(String terminalID,double settlementAmount){

		// Same form again, so this adds to settlementamount, the value getCreditLimit reads,
		// rather than replacing it.
		return fireUpdate("update tblposmerchant set settlementamount = settlementamount + " + settlementAmount + " where terminalid = " + str(terminalID));
	}
}
