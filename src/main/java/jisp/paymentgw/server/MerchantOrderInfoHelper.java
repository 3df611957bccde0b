/*
 * Maps rows of tblmerchantorderinfo to MerchantOrderInfo objects for the JISPTranHelper base
 * class, and also runs standalone SQL against several related order and payment tables. The
 * overridden hooks supply the selected columns, the from clause, the key column and the insert,
 * update and delete statements. makeObject reads the columns back in the exact order
 * getBaseSelectParams lists them. Every value is embedded through str(...). The public methods
 * either hand a where-condition to getCollectionWithCondition or pass finished SQL to fireUpdate
 * or fireSqlQuery.
 */
package jisp.paymentgw.server;

import eleclipse.util.PrimaryKeyInfo;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import jisp.base.server.IServerContext;
import jisp.base.server.JISPTranHelper;
import jisp.paymentgw.MerchantOrderInfo;

/**
 * MerchantOrderInfoHelper Class
 */
public class MerchantOrderInfoHelper extends JISPTranHelper
{


    /**
     * MerchantOrderInfoHelper constructor comment
     * @param ctx jisp.base.server.IServerContext
     */
    public MerchantOrderInfoHelper(IServerContext ctx)
    {
        super(ctx);
    }

    protected String getBaseSelectCondition()
    {
        return " from tblmerchantorderinfo";

    }

    /**
     * Return the columns selected from tblmerchantorderinfo.
     */
    protected String getBaseSelectParams()
    {
        // The column order here is a contract with makeObject, which consumes exactly seven values
        // in this sequence: pknumber, pksource, orderid, transactiondate, merchanttypekey, info1,
        // info2. Adding or reordering a column means changing both methods together.
        return
                " tblmerchantorderinfo.pknumber, tblmerchantorderinfo.pksource, tblmerchantorderinfo.orderid, tblmerchantorderinfo.transactiondate," +
                "tblmerchantorderinfo.merchanttypekey,tblmerchantorderinfo.info1,tblmerchantorderinfo.info2";
    }

    /**
     * Returns vector of all statements to delete the objects represented
     * by the values of the Collection supplied.
     * @param ids java.util.Collection
     */
    protected Collection getDeleteSqls(Collection ids)
    {

        Vector vec = new Vector();
        // The ids are combined with the connector "or" against the orderid column from
        // getFieldAlias, so one statement covers the whole collection.
        String condition = getWithCondition(ids, "or", getFieldAlias());
        vec.add("delete from tblmerchantorderinfo where " + condition);
        return vec;

    }

    /**
     * Return alias name of the primary field column
     */
    protected String getFieldAlias()
    {
        // orderid is the key column, consistent with getKey and with the where clause of
        // getUpdateSqls.
        return "tblmerchantorderinfo.orderid";
    }

    /**
     * Return  first join for base Select sql
     * No join is used, so the base class's function is called.
     */
    protected String getFirstJoinForBaseSelectSql()
    {

        return super.getFirstJoinForBaseSelectSql();
    }

    /**
     * Returns vector of all statements to insert the objects supplied
     * into the db.
     *
     * @param obj java.lang.Object
     */
    protected Collection getInsertSqls(Object obj)
    {
        Vector vec = new Vector();
        MerchantOrderInfo data = null;
        data = (MerchantOrderInfo) obj;

        // The returned PrimaryKeyInfo supplies the pknumber, pksource and orderid values written
        // by the insert below.
        PrimaryKeyInfo pki = getNextPrimaryKeyObject("tblmerchantorderinfo", "orderid", 15);
        // When no key info is returned, the vector comes back empty, so no insert runs and the
        // object keeps its old order id.
        if (pki != null)
        {
            // The generated key is written back into the caller's object, so after the insert the
            // caller sees the new orderid. transactiondate is selected but is not in this column
            // list.
            data.setOrderID(pki.getPrimaryKey());
            vec.add(
                    "insert into tblmerchantorderinfo (  pknumber, pksource, orderid,merchanttypekey,info1,info2 ) values (" + str(pki.getPKNumber())
                    + ", " + str(pki.getPKPrefix())
                    + ", " + str(pki.getPrimaryKey())
                    + ", " + str(data.getMerchantTypeKey())
                    + ", " + str(data.getInfo1())
                    + ", " + str(data.getInfo2())

                    + " )" );
        }
        return vec;
    }

    /**
     * Return primary key attibute of the object
     */

    protected Object getKey(Object obj)
    {
        // This must return the value of the same column that getFieldAlias names.
        return ( (MerchantOrderInfo) obj).getOrderID();
    }

    /**
     * Return a new blank  object
     */
    protected Object getNewObject()
    {
        return new MerchantOrderInfo();
    }

    public Collection getMerchantOrderInfo(String orderid)
    {
        // This filters on orderid alone, so it returns every row with that order id across all
        // merchant types; the overload below also narrows by merchanttypekey.
        return getCollectionWithCondition(" tblmerchantorderinfo.orderid = " + str(orderid));
    }

    public Collection getMerchantOrderInfo(String orderId, String merchantTypeKey)
    {
        return getCollectionWithCondition(" tblmerchantorderinfo.merchanttypekey = " + str(merchantTypeKey) + " and tblmerchantorderinfo.orderid = " + str(orderId));
    }


    /**
     * Returns vector of all statements to update the objects suplied
     * into the db.
     *
     * @param obj java.lang.Object
     */
    protected Collection getUpdateSqls(Object obj)
    {
        Vector vec = new Vector();
        MerchantOrderInfo data = null;
        data = (MerchantOrderInfo) obj;

        // All six columns are rewritten, orderid included, while the row is matched on the
        // object's current orderid, so the key itself never changes here; transactiondate is not
        // updated.
        vec.add(
                "update  tblmerchantorderinfo  set     pknumber = " + str(data.getPKNumber()) +
                ", " + "  pksource = " + str(data.getPKSOURCE()) +
                ", " + "  orderid = " + str(data.getOrderID()) +
                ", merchanttypekey = " + str(data.getMerchantTypeKey()) +
                ", info1 = " + str(data.getInfo1()) +
                ", info2 = " + str(data.getInfo2())
                +
                " " +
                "WHERE (" +
                "  orderid = " + str(data.getOrderID()) +

                ") " );
        return vec;

    }


    /**
     * Returns  object of type supplied with data filled from db encapsulated by the
     * iterator passed.
     * @param object
     * @param iter java.util.Iterator
     */
    protected Object makeObject(Object object, Iterator iter)
    {
        MerchantOrderInfo data = null;
        data = (MerchantOrderInfo) object;
        double tmpDouble = 0;
        Number tmpNumber = null;

        tmpNumber = (Number) iter.next();
        // A null pknumber leaves the object's existing PKNumber as it was instead of setting it to
        // zero.
        if (tmpNumber != null)
        {
            tmpDouble = tmpNumber.doubleValue();
            data.setPKNumber(tmpDouble);
        }
        // Each cast assumes the column type selected in getBaseSelectParams; reading out of order
        // throws ClassCastException.
        data.setPKSOURCE((String) iter.next());
        data.setOrderID((String) iter.next());
        data.setTransactionDate((java.util.Date) iter.next());
        data.setMerchantTypeKey((String) iter.next());
        data.setInfo1((String) iter.next());
        data.setInfo2((String) iter.next());
        return data;
    }


    public int insertMerchantSMSOrderInfo(MerchantOrderInfo orderInfo)
    {
        // requestdate takes the database's sysdate at insert time rather than any date held in
        // orderInfo.
        String sql = "insert into tblmerchantsmsorderinfo (  orderid,merchanttypekey,mobileno,requestdate,info1,info2 ) values ( "

                     + str(orderInfo.getOrderID())
                     + ", " + str(orderInfo.getMerchantTypeKey())
                     + ", " + str(orderInfo.getMobileNo())
                     + ",sysdate,"
                     + str(orderInfo.getInfo1())
                     + ", " + str(orderInfo.getInfo2())

                     + " )";

        return fireUpdate(sql);
    }

    public int insertMerchantOrderInfo2(MerchantOrderInfo orderInfo)
    {
        // This matches the statement above but targets tblmerchantorderinfo2 and adds info3.
        String sql = "insert into tblmerchantorderinfo2 (orderid,merchanttypekey,mobileno,requestdate,info1,info2,info3 ) values ( "

                     + str(orderInfo.getOrderID())
                     + ", " + str(orderInfo.getMerchantTypeKey())
                     + ", " + str(orderInfo.getMobileNo())
                     + ",sysdate,"
                     + str(orderInfo.getInfo1())
                     + ", " + str(orderInfo.getInfo2())
                     + ", " + str(orderInfo.getInfo3())

                     + " )";

        return fireUpdate(sql);
    }

    public Collection getHutchReconOrderInfo2(String mttKey, String servicePackage, String circleID)
    {
        // This returns completed ('C') transactions from the previous calendar day.
        // trunc(sysdate-1) is yesterday at 00:00:00, and trunc(sysdate) - 1/(3600*24) subtracts
        // one second (1/86400 of a day) from today's midnight, giving yesterday at 23:59:59. Order
        // rows are joined on merchanttypekey and orderid = reftransactionid, then filtered by
        // service package (info1) and circle (info3).
        String sql = " select m.orderid, m.mobileno, m.info1, m.info2, m.info3, ttd.transactionid, ttd.transactionamount, ttd.transactiondate " +
                     "from tbltransactiondetail ttd, tblmerchantorderinfo2 m " +
                     "where m.merchanttypekey = ttd.merchanttypekey " +
                     "and m.orderid=ttd.reftransactionid " +
                     "and ttd.transactiondate between trunc(sysdate-1) and (trunc(sysdate) - 1/(3600*24)) " +
                     "and transactionstatus='C' " +
                     "and ttd.merchanttypekey = " + str(mttKey) + " and m.merchanttypekey = " + str(mttKey) +
                     " and m.info1 = " + str(servicePackage) + " and m.info3 = " + str(circleID);
        return fireSqlQuery(sql);
    }

    public int insertTTSLLocal(MerchantOrderInfo orderInfo)
    {
        // The mobile number is stored as external_id, and the fixed value 2007 is written to
        // bmf_trans_type. status is not in the column list.
        String sqlQuery = "insert into itzcash_payments(external_id, trans_amount, transaction_id, bmf_trans_type, trans_date, order_id) values( "

                          + str(orderInfo.getMobileNo())
                          + ", " + str(orderInfo.getAmount())
                          + ", " + str(orderInfo.getTransactionID())
                          + ",2007,"
                          + str(orderInfo.getTransactionDate())
                          + ", " + str(orderInfo.getOrderID())
                          + ") ";
        return fireUpdate(sqlQuery);
    }

    public int updateTTSLLocalStatus(String transactionId, String circleId)
    {
        // The status=0 guard means only rows still at 0 are moved to 1 and stamped with post_date.
        // A repeated call for a transaction already at status 1 changes no row.
        String sqlQuery = "update itzcash_payments set status=1, post_date=sysdate, circle_id = " + str(circleId) +
                          " where transaction_id=" + str(transactionId)
                          + " and status=0";
        return fireUpdate(sqlQuery);
    }

    public Collection getTTSLLocalStatus(String transactionId)
    {
        // The status rows are returned as fetched, with no mapping to MerchantOrderInfo.
        String sqlQuery = " select status from itzcash_payments where transaction_id=" + str(transactionId);
        return fireSqlQuery(sqlQuery);
    }

    public Collection getTTSLLocalPendingTransactions()
    {
        // This lists the rows still at status 0, which are exactly the rows updateTTSLLocalStatus
        // has not yet marked.
        String sqlQuery = " select external_id, trans_amount, transaction_id, trans_date, order_id from itzcash_payments where status=0";
        return fireSqlQuery(sqlQuery);
    }

    /**
     *
     * @param odInfo MerchantOrderInfo
     * @return int
     */
    public int insertKarmayogLocal(MerchantOrderInfo odInfo)
    {
        // The transaction date and amount come from the object via str(...), unlike the sysdate
        // used by the order-info inserts above.
        String sql =
                "insert into tblkarmayog(orderid, transactionamount, transactionid, transactiondate,mobileno) values( "
                + str(odInfo.getOrderID()) + ", "
                + str(odInfo.getAmount()) + ", "
                + str(odInfo.getTransactionID()) + ", "
                + str(odInfo.getTransactionDate()) + ", "
                + str(odInfo.getMobileNo()) + ") ";
        return fireUpdate(sql);

    }

}
