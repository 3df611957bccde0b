/*
 * Reads and writes merchant records in vwmerchant, converting each row into a
 * PaymentGatewayMerchantInfo and each Info back into SQL. makeObject consumes values in the column
 * order of getBaseSelectParams. merchantid serves as the key for getKey, getFieldAlias and the
 * update's WHERE clause. The public finders build a condition string and pass it to the inherited
 * getCollectionWithCondition.
 */
package jisp.paymentgw.server;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import jisp.base.server.IServerContext;
import jisp.base.server.JISPTranHelper;
import jisp.paymentgw.PaymentGatewayMerchantInfo;

public class PaymentGatewayMerchantHelper extends JISPTranHelper {
    public PaymentGatewayMerchantHelper(IServerContext serverContext) {
        super(serverContext);
    }

    //common DB methods.
    protected Object getKey(Object anObject){
        return ((PaymentGatewayMerchantInfo)anObject).getMerchantID();
    }
    
    protected String getBaseSelectCondition()
    {
        return " from vwmerchant" ;
    }


    /**
     * Consumes eleven values in the order of getBaseSelectParams; the numbered comments there give
     * each position. Changing one list without the other misassigns every later field.
     */
    protected Object makeObject(Object anObject,Iterator aRecord)
    {
        PaymentGatewayMerchantInfo ret = (PaymentGatewayMerchantInfo)anObject;
        String active = null;
        ret.setMerchantID((String)aRecord.next()); // merchantid
        ret.setFirstName((String)aRecord.next());  // firstname
        ret.setLastName((String)aRecord.next());   // lastname
        ret.setCompanyName((String)aRecord.next()); // companyname
        // Only the first character of active is kept, so a stored "Y" becomes the char 'Y'. A null
        // value skips the setter and leaves the object's default.
        active = (String)aRecord.next();             // active
		if(active !=null)
	        ret.setActive(active.charAt(0));   
        ret.setAlias((String)aRecord.next());       // alias
        ret.setURL1((String)aRecord.next());        // url1
        ret.setURL2((String)aRecord.next());        // url2
        ret.setTimeout((String)aRecord.next());          // timeout
        ret.setPaymentGWEmail((String)aRecord.next()); // paymentgwemail
        ret.setShopCartEmail((String)aRecord.next());  // shopcartemail
        return ret;
    }
    
    protected Object getNewObject()
    {
        return new PaymentGatewayMerchantInfo();
    }
    
    protected String getBaseSelectParams()
    {
        //see makeobject
        return " vwmerchant.merchantid," +   //0
        "vwmerchant.firstname," + 			 //1
        " vwmerchant.lastname," + 			 //2
        " vwmerchant.companyname," + 		//3
        "vwmerchant.active," + 				//4
        "vwmerchant.alias," + 				//5
        "  vwmerchant.url1,"  + 				//6
        "vwmerchant.url2,"+ 			       //7
        "vwmerchant.timeout," +  			   //8
        " vwmerchant.paymentgwemail,"+  	  //9
        "vwmerchant.shopcartemail ";		  //10
    }

    /**
     * Builds a single delete from the key column joined with "or" by getWithCondition, so every
     * merchant in the collection goes in one statement.
     */
    protected Collection getDeleteSqls(Collection deletes) {
        Vector ret = new Vector();
        String where = getWithCondition(deletes, "or", getFieldAlias());
        StringBuffer delete = new StringBuffer("delete from vwmerchant where " + where);
        ret.add(delete.toString());
        return ret;
    }
    
    protected String getFieldAlias() {
        return "vwmerchant.merchantid";
    }

    //service producer defined methods
    public Collection getMerchant(String aMerchantID){
        return new Vector();
    }

    //SPECIFIC METHODS

    protected String getFirstJoinForBaseSelectSql() {
        return super.getFirstJoinForBaseSelectSql();
    }

    protected Collection getInsertSqls(Object anObject) {
        Collection ret = new Vector();
        PaymentGatewayMerchantInfo aInfo = (PaymentGatewayMerchantInfo)anObject;
        // Writes all eleven columns, with merchantid supplied by the caller. Unlike the log
        // helpers, no key is generated here.
        String insert = new StringBuffer("insert into vwmerchant ( " +
                " merchantid," +
                "firstname," +
                "lastname," +
                "companyname, " +
                "active," +
                "alias," +
                "url1," +
                "url2," +
                "timeout," +
                "paymentgwemail," +
                "shopcartemail ) " +
                "values (" +
                str(aInfo.getMerchantID()) + ", " +
                str(aInfo.getFirstName()) + ", " +
                str(aInfo.getLastName()) + ", " +
                str(aInfo.getCompanyName()) + ", " +
                str(aInfo.getActive()) + ", " +
                str(aInfo.getAlias()) + ", " +
                str(aInfo.getURL1()) + ", " +
                str(aInfo.getURL2()) + ", " +
                str(aInfo.getTimeout()) + ", " +
                str(aInfo.getPaymentGWEmail()) + ", " +
                str(aInfo.getShopCartEmail()) + " )").toString();
        ret.add(insert);
        return ret;
    }

    protected Collection getUpdateSqls(Object anObject) {
        Collection ret = new Vector();
        PaymentGatewayMerchantInfo aInfo = (PaymentGatewayMerchantInfo)anObject;
        // Changes only alias, companyname, firstname and lastname. active, url1, url2, timeout and
        // both email columns keep their stored values whatever the object holds.
        String update = new StringBuffer("update  vwmerchant  set   " +
                "  alias = " + str(aInfo.getAlias()) + ", " +
                "  companyname = " + str(aInfo.getCompanyName()) + ", " +
                "  firstname = " + str(aInfo.getFirstName()) + ", " +
                "  lastname = " + str(aInfo.getLastName()) + " " +
                "WHERE (" +
                "  merchantid = " + str(aInfo.getMerchantID()) + ") ").toString();
        ret.add(update);
        return ret;
    }

    public Collection getMerchantByID(String aMerchantID){
        // Matches on merchantid, so the result holds the rows with that ID, or none.
        return getCollectionWithCondition("merchantid= " + str(aMerchantID));
    }

    public Collection getMerchantByAlias(String anAlias){
        // Looks merchants up by alias. Nothing in this class makes alias unique, so the result may
        // hold more than one merchant.
        return getCollectionWithCondition("alias= " + str(anAlias));
    }

    public Collection getActiveMerchants()
    {
        // Active means the exact value 'Y', the same value makeObject turns into the char 'Y'. Any
        // other stored value is left out.
        return getCollectionWithCondition(" vwmerchant.active='Y'");
    }

}
