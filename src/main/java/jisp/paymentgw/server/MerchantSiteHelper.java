package jisp.paymentgw.server;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import jisp.base.server.IServerContext;
import jisp.base.server.JISPTranHelper;
import jisp.paymentgw.MerchantSiteInfo;

/**
 * MerchantSiteHelper Class
 */
public class MerchantSiteHelper extends JISPTranHelper
{


    /**
     * MerchantSiteHelper constructor comment
     * @param ctx jisp.base.server.IServerContext
     */
    public MerchantSiteHelper(IServerContext ctx)
    {
        super(ctx);
    }

    protected String getBaseSelectCondition()
    {
        return " from tblmerchantsite";
    }

    /**
     * Return the columns selected from tblmerchantsite.
     */
    protected String getBaseSelectParams()
    {
        return
                " tblmerchantsite.actiontype,tblmerchantsite.orderid,tblmerchantsite.responsecode,tblmerchantsite.responsedescription";
    }

    /**
     * Returns vector of all statements to delete the objects represented
     * by the values of the Collection supplied.
     * @param ids java.util.Collection
     */
    protected Collection getDeleteSqls(Collection ids)
    {
        Collection list = new Vector();

        String condition = getWithCondition(ids, "or", getFieldAlias());
        list.add("delete from tblmerchantsite where " + condition);
        return list;
    }

    /**
     * Return alias name of the primary field column
     * Return null if table alias is not used
     */
    protected String getFieldAlias()
    {
        return null;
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
        Collection vec = new Vector();
        MerchantSiteInfo data = null;
        String sql = null;

        data = (MerchantSiteInfo) obj;
        sql = "insert into tblmerchantsite (  actiontype,orderid,responsecode,responsedescription ) values (" + str(data.getActionType())
              + ", " + str(data.getOrderID())
              + ", " + str(data.getResponseCode())
              + ", " + str(data.getResponseDescription())
              + " )";
        vec.add(sql);

        return vec;
    }

    /**
     * Return primary key attibute of the object
     */

    protected Object getKey(Object obj)
    {
        return null;
    }

    /**
     * Return a new blank  object
     */
    protected Object getNewObject()
    {
        return new MerchantSiteInfo();
    }

    /**
     * Updates are not supported for this table; returns an empty vector.
     *
     * @param obj java.lang.Object
     */
    protected Collection getUpdateSqls(Object obj)
    {
        Vector vec = new Vector();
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

        double dTmpValue = 0;
        Number nTmpValue = null;

        MerchantSiteInfo data = (MerchantSiteInfo) object;
        data.setActionType((String) iter.next());
        data.setOrderID((String) iter.next());

        nTmpValue = (Number) iter.next();
        if (nTmpValue != null)
        {
            dTmpValue = nTmpValue.doubleValue();
            data.setResponseCode(dTmpValue);
        }
        data.setResponseDescription((String) iter.next());

        return data;
    }




}
