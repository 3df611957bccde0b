/*
 * Persists shopping-cart request and response log entries in tblshoppingcartreqlogreslog as
 * PaymentGatewayReqLogResLogInfo objects. getBaseSelectParams and makeObject share one
 * eleven-column order. requestlogresponselogid is the key used by getKey, getFieldAlias, deletes
 * and the update's WHERE clause. An insert takes a new key, with its number and prefix, from
 * getNextPrimaryKeyObject and places them straight into the SQL without touching the passed
 * object.
 */
package jisp.paymentgw.server;

import eleclipse.util.PrimaryKeyInfo;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import jisp.base.server.IServerContext;
import jisp.base.server.JISPTranHelper;
import jisp.paymentgw.PaymentGatewayReqLogResLogInfo;

public class PaymentGatewayReqLogResLogHelper extends JISPTranHelper {
    public PaymentGatewayReqLogResLogHelper(IServerContext serverContext) {
        super(serverContext);
    }

    protected String getBaseSelectCondition() {
        return " from tblshoppingcartreqlogreslog";
    }

    /**
     * The key column sits seventh here, not last. makeObject reads values in exactly this order,
     * so the two lists must change together.
     */
    protected String getBaseSelectParams() {
        return " tblshoppingcartreqlogreslog.merchanttypekey," + 
               "tblshoppingcartreqlogreslog.pknumber," + 
               "tblshoppingcartreqlogreslog.pksource,"  + 
               "tblshoppingcartreqlogreslog.reftransactionid, " + 
               "tblshoppingcartreqlogreslog.requestdate,"+ 
               "tblshoppingcartreqlogreslog.requestlogcomment," + 
               "tblshoppingcartreqlogreslog.requestlogresponselogid,"+
               "tblshoppingcartreqlogreslog.requesttypeid" + 
               ", tblshoppingcartreqlogreslog.responsedate," + 
               "tblshoppingcartreqlogreslog.responselogcomment,"+ 
               "tblshoppingcartreqlogreslog.responsetypeid";
    }

    /**
     * Calls next() eleven times. Numeric columns arrive as Number and are stored as double, while
     * a null skips its setter; a NULL responsetypeid leaves responseTypeID as a new object has it.
     */
    protected Object makeObject(Object anObject, Iterator aRecord) {
        PaymentGatewayReqLogResLogInfo ret = (PaymentGatewayReqLogResLogInfo) anObject;
        Number number = null;
        
        ret.setMerchantTypeKey((String) aRecord.next());
        number = (Number)aRecord.next();
        if(number != null)
            ret.setPKNumber(number.doubleValue());
        ret.setPKSource((String) aRecord.next());
        ret.setRefTransactionID((String) aRecord.next());
        ret.setRequestDate((java.util.Date)aRecord.next());
        ret.setRequestLogComment((String) aRecord.next());
        // The row ID is read between the request comment and requesttypeid, matching its place in
        // the column list.
        ret.setRequestLogResponseLogID((String) aRecord.next());
        number = (Number)aRecord.next();
        if(number != null)
            ret.setRequestTypeID(number.doubleValue());
        ret.setResponseDate((java.util.Date)aRecord.next());
        ret.setResponseLogComment((String) aRecord.next());
        number = (Number)aRecord.next();
        if(number != null)
            ret.setResponseTypeID(number.doubleValue());
        
        return ret;
    }

    /**
     * Returns the string row ID, the same column that getFieldAlias names for deletes.
     */
    protected Object getKey(Object anObject) {
        return ((PaymentGatewayReqLogResLogInfo) anObject).getRequestLogResponseLogID();
    }

    protected Object getNewObject() {
        return new PaymentGatewayReqLogResLogInfo();
    }

    //SPECIFIC METHODS
    protected String getFirstJoinForBaseSelectSql() {
        return super.getFirstJoinForBaseSelectSql();
    }

    /**
     * Builds one delete statement, with the WHERE clause from getWithCondition over the key column
     * joined with "or".
     */
    protected Collection getDeleteSqls(Collection deletes) {
        Vector ret = new Vector();
        String where = getWithCondition(deletes, "or", getFieldAlias());
        StringBuffer delete = new StringBuffer("delete from tblshoppingcartreqlogreslog where " + where);
        ret.add(delete.toString());
        return ret;
    }

    protected String getFieldAlias() {
        return "tblshoppingcartreqlogreslog.requestlogresponselogid";
    }

    protected Collection getInsertSqls(Object anObject) {
        Collection ret = new Vector();
        PaymentGatewayReqLogResLogInfo aInfo = (PaymentGatewayReqLogResLogInfo) anObject;
        // With no key available, the method returns an empty collection and nothing is inserted.
        PrimaryKeyInfo pInfo = this.getNextPrimaryKeyObject("tblshoppingcartreqlogreslog", "requestlogresponselogid", 15);
        if (pInfo != null) {
            // pknumber, pksource and requestlogresponselogid come from pInfo, not from aInfo, and
            // the new key is not copied back, so the caller's object keeps the ID it had. The
            // value list follows the column list, with the key seventh.
            StringBuffer insert = new StringBuffer("insert into tblshoppingcartreqlogreslog ( " + " merchanttypekey," + "pknumber," + "pksource,"  + "reftransactionid, "+  "requestdate,"+ "requestlogcomment," + "requestlogresponselogid,"+
                    "requesttypeid" + ", responsedate," + "responselogcomment,"+"responsetypeid ) " + "values (" +
                    str(aInfo.getMerchantTypeKey()) + ", " + str(pInfo.getPKNumber()) + ", " +
                    str(pInfo.getPKPrefix()) + ", " + str(aInfo.getRefTransactionID()) + ", " + str(aInfo.getRequestDate()) + ", " + str(aInfo.getRequestLogComment()) + ", " +
                    str(pInfo.getPrimaryKey()) + ", " + str(aInfo.getRequestTypeID()) + ", " +
                    str(aInfo.getResponseDate()) + ", " +
                    str(aInfo.getResponseLogComment()) + ", " + str(aInfo.getResponseTypeID()) + " )");

            ret.add(insert.toString());
        }
        return ret;
    }

    protected Collection getUpdateSqls(Object anObject) {
        Collection ret = new Vector();
        PaymentGatewayReqLogResLogInfo aInfo = (PaymentGatewayReqLogResLogInfo) anObject;
        // Rewrites all ten non-key columns from the object, pknumber and pksource included.
        // requestlogresponselogid appears only in the WHERE clause, so it never changes here.
        String update = new StringBuffer("update  tblshoppingcartreqlogreslog  set   " + "  merchanttypekey = " + str(aInfo.getMerchantTypeKey())
                + ", " + "  pknumber = " + str(aInfo.getPKNumber())
                + ", " + "  pksource = " + str(aInfo.getPKSource()) + ", " + "  reftransactionid = " + str(aInfo.getRefTransactionID())
                + ", " + "  requestdate = " + str(aInfo.getRequestDate())
                + ", " + "  requestlogcomment = " + str(aInfo.getRequestLogComment())
                + ", " + "  requesttypeid = " + str(aInfo.getRequestTypeID())
                + ", " + "  responsedate = " + str(aInfo.getResponseDate())
                + ", " + "  responselogcomment = " + str(aInfo.getResponseLogComment())
                + ", " + "  responsetypeid = " + str(aInfo.getResponseTypeID()) + " "
                + "WHERE (" + "  requestlogresponselogid = " + str(aInfo.getRequestLogResponseLogID()) + ") ").toString();
        ret.add(update);
        return ret;
    }

}
