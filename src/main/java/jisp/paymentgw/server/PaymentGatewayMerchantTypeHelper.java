/*
 * Maps tblmerchanttype rows, each a merchantid paired with a merchanttypekey, to
 * PaymentGatewayMerchantTypeInfo objects, and builds insert and delete SQL for them. Lookups by
 * merchant ID or by key go through the inherited getCollectionWithCondition. The activity check
 * instead queries tblmerchanttype over a database link rather than the local table. Updates
 * produce no SQL.
 */
package jisp.paymentgw.server;

import eleclipse.util.db.AbstractBaseHelper;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import jisp.base.server.IServerContext;
import jisp.base.server.JISPTranHelper;
import jisp.paymentgw.PaymentGatewayMerchantTypeInfo;

public class PaymentGatewayMerchantTypeHelper extends JISPTranHelper {
    public PaymentGatewayMerchantTypeHelper(IServerContext serverContext) {
        super(serverContext);
    }

    //common DB methods.
    protected String getBaseSelectCondition() {
        return " from tblmerchanttype";
    }

    /**
     * Reads merchantid and then merchanttypekey, the order listed in getBaseSelectParams.
     */
    protected Object makeObject(Object anObject, Iterator aRecord) {
        PaymentGatewayMerchantTypeInfo ret = (PaymentGatewayMerchantTypeInfo) anObject;
        ret.setMerchantID((String) aRecord.next());
        ret.setMerchatnTypeKey((String) aRecord.next());
        return ret;
    }

    protected Object getNewObject() {
        return new PaymentGatewayMerchantTypeInfo();
    }

    protected String getBaseSelectParams() {
        return " tblmerchanttype.merchantid," + "tblmerchanttype.merchanttypekey";
    }

    protected Collection getDeleteSqls(Collection deletes) {
        Vector ret = new Vector();
        String where = getWithCondition(deletes, "or", getFieldAlias());
        StringBuffer delete = new StringBuffer("delete from tblmerchanttype where " + where);
        ret.add(delete.toString());
        return ret;
    }

    protected String getFieldAlias() {
        return null;
    }

    protected Object getKey(Object anObject) {
        return null;
    }

    //service producer defined methods
    public Collection getMerchantTypeKeyForMerchant(String aMerchantID) {
        // A null ID is logged at ERROR level and answered with null rather than an empty
        // collection, so callers must check for null before iterating.
        if (aMerchantID != null) {
            String condition = "merchantid =" + str(aMerchantID);
            return getCollectionWithCondition(condition);
        }
        else {
            println(" MerchantId null in MerchantTypeHelper.getMerchantTypeKeyForMerchant ", AbstractBaseHelper.ERROR);
            return null;
        }
    }

    //SPECIFIC METHODS
    protected String getFirstJoinForBaseSelectSql() {
        return super.getFirstJoinForBaseSelectSql();
    }

    protected Collection getInsertSqls(Object anObject) {
        Vector ret = new Vector();
        PaymentGatewayMerchantTypeInfo aInfo = (PaymentGatewayMerchantTypeInfo) anObject;
        // Writes both columns from the object. No key is generated, so the pair must be complete
        // before the insert is built.
        String insert = new StringBuffer("insert into tblmerchanttype ( " + " merchantid," + "merchanttypekey ) " + "values (" + str(aInfo.getMerchantID()) + ", " + str(aInfo.getMerchatnTypeKey()) + " )")
                .toString();
        ret.add(insert);
        return ret;
    }

    /**
     * Returns an empty collection, so an update request yields no statements.
     */
    protected Collection getUpdateSqls(Object anObject) {
        Vector ret = new Vector();
        return ret;
    }

    /**
     * Gets collection of MeerchantTypeInfo objects whose merchanttypekey is passed as parameter.
     * @param aMerchantTypeKey
     * @return Collection of MernchantTypeInfo Objects
     */

    public Collection getCollectionByMerchantKey(String aMerchantTypeKey) {
        // Stays null when the key is null, and no query runs in that case.
        Collection collection = null;
        if (aMerchantTypeKey != null) {
            String condition = "merchanttypekey=" + str(aMerchantTypeKey);
            collection = getCollectionWithCondition(condition);
        }
        return collection;
    }

    /**
     * checks if a merchanttypekey passed as parameter exists in the merchanttype table
     *
     * @param aMerchantTypeKey
     * @return true if the key exists in the merchanttype table
     */

    public boolean isMerchantTypeKeyExist(String aMerchantTypeKey) {

        Collection collection = null;
        boolean ret = false;

        if (aMerchantTypeKey != null) {
            String condition = "merchanttypekey =" + str(aMerchantTypeKey);
            collection = getCollectionWithCondition(condition);
        }
        // Returns false both for a null key, where no query runs, and when the query finds no
        // rows.
        if (collection != null && collection.size() > 0)
            ret = true;
        return ret;
    }

    /**
     * Checks if MerchantType key is active. Fires a sql
     * directly on cvms database rather fetching it from merchanttype table.
     */

    public boolean isMerchantTypeActive(String merchanttypekey) {
        //checking if merchanttype is active in the CVMS database
        boolean ret = false;
        // The @cvms_user_link suffix reads the table through a database link. The answer therefore
        // reflects the remote table's active flag, not the local tblmerchanttype that the lookups
        // above query.
        String sql = " select merchanttypekey from tblmerchanttype@cvms_user_link ";
        sql = sql + " where merchanttypekey= " + str(merchanttypekey);
        sql = sql + " and active='Y'";
        Vector merchtypes = fireSqlQuery(sql);
        // Any returned row means the key exists remotely with active='Y'. An unknown key and an
        // inactive key both give false.
        if (merchtypes.size() > 0)
            ret = true;
        else
            ret = false;
        return ret;
    }
}
