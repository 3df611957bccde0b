/*
 * Maps rows of tblshopcartcvmsreqlogreslog to PaymentGatewayCVMSRequestLogResponseLogInfo objects,
 * and turns such objects back into insert, update and delete SQL strings. The select column list
 * and makeObject share one fixed order. getNewObject supplies the empty object that makeObject
 * fills. getKey and getFieldAlias both name shopcartcvmsreqlogreslogid as the row key. An insert
 * draws a fresh key from getNextPrimaryKeyObject and stores it on the object before the statement
 * is built, so the object carries its new key from then on.
 */
package jisp.paymentgw.server;

import eleclipse.util.PrimaryKeyInfo;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import jisp.base.server.IServerContext;
import jisp.base.server.JISPTranHelper;
import jisp.paymentgw.PaymentGatewayCVMSRequestLogResponseLogInfo;

public class PaymentGatewayCVMSRequestLogResponseLogHelper extends JISPTranHelper {
	
    public PaymentGatewayCVMSRequestLogResponseLogHelper(IServerContext serverContext){
        super(serverContext);
    }

	protected String getBaseSelectCondition() {
        return " from tblshopcartcvmsreqlogreslog";
    }

    /**
     * makeObject reads values in this column order, account number first and the row ID last.
     * Adding, removing or moving a column without changing makeObject in step shifts every later
     * value into the wrong setter or breaks a cast.
     */
    protected String getBaseSelectParams(){
        return " tblshopcartcvmsreqlogreslog.accountnumber," +
               "tblshopcartcvmsreqlogreslog.cvmstransactionid," +
               "tblshopcartcvmsreqlogreslog.pknumber," +
               "tblshopcartcvmsreqlogreslog.pksource, " +
               "tblshopcartcvmsreqlogreslog.reftransactionid," +
               "tblshopcartcvmsreqlogreslog.requestdate," +
               "tblshopcartcvmsreqlogreslog.requestlogcomment," +
               "tblshopcartcvmsreqlogreslog.requesttypeid, " +
               "tblshopcartcvmsreqlogreslog.responsedate," +
               "tblshopcartcvmsreqlogreslog.responselogcomment," +
               "tblshopcartcvmsreqlogreslog.responsetypeid," +
               "tblshopcartcvmsreqlogreslog.shopcartcvmsreqlogreslogid";
    }

    /**
     * Fills the passed object by calling next() on the record once per selected column, twelve
     * times in all, and casts each value to the type its setter takes.
     */
    protected Object makeObject(Object anObject,Iterator aRecord){
        PaymentGatewayCVMSRequestLogResponseLogInfo ret = (PaymentGatewayCVMSRequestLogResponseLogInfo)anObject;
        Number number = null;
        ret.setAccountNumber((String)aRecord.next());
        ret.setCVMSTransactionID((String)aRecord.next());
        // Numeric columns come back as Number and are stored as double. A null skips the setter,
        // so a row with no pknumber leaves the value the object already had.
        number = (Number)aRecord.next();
        if(number != null)
            ret.setPKNumber(number.doubleValue());
        ret.setPKSource((String)aRecord.next());
        ret.setRefTransactionID((String)aRecord.next());
        ret.setRequestDate((java.util.Date)aRecord.next());
        ret.setRequestLogComment((String)aRecord.next());
        number = (Number)aRecord.next();
        if(number != null)
            ret.setRequestTypeID(number.doubleValue());
        ret.setResponseDate((java.util.Date)aRecord.next());
        ret.setResponseLogComment((String)aRecord.next());
        number = (Number)aRecord.next();
        if(number != null)
            ret.setResponseTypeID(number.doubleValue());
        ret.setShopCartCVMSReqlogReslogID((String)aRecord.next());
        return ret;
    }
	
	/**
	 * Identifies an object by its string row ID, the same column that getFieldAlias names.
	 */
	protected Object getKey(Object anObject){
		return ((PaymentGatewayCVMSRequestLogResponseLogInfo)anObject).getShopCartCVMSReqlogReslogID();
    }
	
    protected Object getNewObject(){
        return new PaymentGatewayCVMSRequestLogResponseLogInfo();
    }	
	
    //SPECIFIC METHODS

    protected String getFirstJoinForBaseSelectSql() {
        return super.getFirstJoinForBaseSelectSql();
    }

    /**
     * Builds one delete statement for the whole collection. getWithCondition is given the key
     * column and "or", and its result becomes the WHERE clause.
     */
    protected Collection getDeleteSqls(Collection deletes) {
        Vector ret = new Vector();
        String where = getWithCondition(deletes, "or", getFieldAlias());
        StringBuffer delete = new StringBuffer("delete from tblshopcartcvmsreqlogreslog where " + where);
        ret.add(delete.toString());
        return ret;
    }

    protected String getFieldAlias() {
        return "tblshopcartcvmsreqlogreslog.shopcartcvmsreqlogreslogid";
    }

    protected Collection getInsertSqls(Object anObject) {
        Collection ret = new Vector();
        PaymentGatewayCVMSRequestLogResponseLogInfo aInfo = (PaymentGatewayCVMSRequestLogResponseLogInfo)anObject;
        // Asks for the next key for this table and column. If none comes back, the method returns
        // an empty collection and no insert is produced.
        PrimaryKeyInfo pInfo = this.getNextPrimaryKeyObject("tblshopcartcvmsreqlogreslog", "shopcartcvmsreqlogreslogid", 15);
        if(pInfo != null) {
			// The new key is written onto the passed object first, so the last value in the VALUES
			// list and the caller's object hold the same ID.
			aInfo.setShopCartCVMSReqlogReslogID(pInfo.getPrimaryKey());
			// pknumber and pksource are taken from the key info through getPKNumber and
			// getPKPrefix, not from the object, so PK values already set on aInfo do not reach the
			// insert.
			StringBuffer insert = new StringBuffer("insert into tblshopcartcvmsreqlogreslog ( " +
                " accountnumber," +
                "cvmstransactionid," +
                "pknumber," +
                "pksource, " +
                "reftransactionid," +
                "requestdate," +
                "requestlogcomment," +
                "requesttypeid, " +
                "responsedate," +
                "responselogcomment," +
                "responsetypeid," +
                "shopcartcvmsreqlogreslogid ) " +
                "values (" +
                str(aInfo.getAccountNumber()) + ", " +
                str(aInfo.getCVMSTransactionID()) + ", " +
                str(pInfo.getPKNumber()) + ", " +
                str(pInfo.getPKPrefix()) + ", " +
                str(aInfo.getRefTransactionID()) + ", " +
                str(aInfo.getRequestDate()) + ", " +
                str(aInfo.getRequestLogComment()) + ", " +
                str(aInfo.getRequestTypeID()) + ", " +
                str(aInfo.getResponseDate()) + ", " +
                str(aInfo.getResponseLogComment()) + ", " +
                str(aInfo.getResponseTypeID()) + ", " +
                str(aInfo.getShopCartCVMSReqlogReslogID()) + " )");
			ret.add(insert.toString());
		}
		return ret;
    }

    /**
     * Rewrites every non-key column from the object's current values, pknumber and pksource
     * included, and picks the row by the object's ID.
     */
    protected Collection getUpdateSqls(Object anObject) {
        Collection ret = new Vector();
        PaymentGatewayCVMSRequestLogResponseLogInfo aInfo = (PaymentGatewayCVMSRequestLogResponseLogInfo)anObject;
        String update = new StringBuffer("update  tblshopcartcvmsreqlogreslog  set   " +
                "  accountnumber = " + str(aInfo.getAccountNumber()) + ", " +
                "  cvmstransactionid = " + str(aInfo.getCVMSTransactionID()) + ", " +
                "  pknumber = " + str(aInfo.getPKNumber()) + ", " +
                "  pksource = " + str(aInfo.getPKSource()) + ", " +
                "  reftransactionid = " + str(aInfo.getRefTransactionID()) + ", " +
                "  requestdate = " + str(aInfo.getRequestDate()) + ", " +
                "  requestlogcomment = " + str(aInfo.getRequestLogComment()) + ", " +
                "  requesttypeid = " + str(aInfo.getRequestTypeID()) + ", " +
                "  responsedate = " + str(aInfo.getResponseDate()) + ", " +
                "  responselogcomment = " + str(aInfo.getResponseLogComment()) + ", " +
                "  responsetypeid = " + str(aInfo.getResponseTypeID()) +
                " WHERE (" +
                "  shopcartcvmsreqlogreslogid = " + str(aInfo.getShopCartCVMSReqlogReslogID()) + ") ").toString();
        ret.add(update);
        return ret;
    }//does not update primary keay field value. This value is updated using a seperate scenario

}//PaymentGatewayCVMSRequestLogResponseLogHelper
