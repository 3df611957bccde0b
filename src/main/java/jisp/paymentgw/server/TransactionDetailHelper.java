/*
 * Builds and runs SQL for rows of tbltransactiondetail. Several lookups also read merchant,
 * dealer, option and rate-group tables through database links. The protected overrides supply the
 * select column list, from clause, key column and insert, update and delete statements as hooks
 * for the inherited JISPTranHelper logic. makeObject reads result columns back in the same
 * twelve-column order that getBaseSelectParams lists them, so the two must change together. The
 * public methods build status updates and lookups by order id (reftransactionid) and merchant type
 * key, passing every value through str. They return fireSqlQuery row collections or fireUpdate row
 * counts.
 */
package jisp.paymentgw.server;

import eleclipse.util.PrimaryKeyInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import jisp.base.server.IServerContext;
import jisp.base.server.JISPTranHelper;
import jisp.paymentgw.MerchantCommunicationResponseInfo;
import jisp.paymentgw.TransactionDetailInfo;

public class TransactionDetailHelper extends JISPTranHelper {
  public TransactionDetailHelper(IServerContext p) {
    super(p);
  }

  protected String getBaseSelectCondition() {
    return " from tbltransactiondetail";
  }

  /**
   * Column order here is the order in which makeObject consumes the row iterator. Adding, removing
   * or reordering a column needs the same change in makeObject, and also in the insert column
   * list.
   */
  protected String getBaseSelectParams() {
    return " tbltransactiondetail.pknumber," +
        "tbltransactiondetail.pksource," +
        "tbltransactiondetail.reftransactionid," +
        "tbltransactiondetail.transactionamount, " +
        "tbltransactiondetail.transactiondate," +
        "tbltransactiondetail.transactionid," +
        "tbltransactiondetail.transactionstatus," +
        "tbltransactiondetail.description, " +
        "tbltransactiondetail.canceldate," +
        "tbltransactiondetail.confirmdate," +
        "tbltransactiondetail.revertdate," +
        "tbltransactiondetail.merchanttypekey";

  }

  /**
   * Every key in k is joined with "or" against transactionid into a single delete statement, so
   * one call removes all listed transactions at once.
   */
  protected Collection getDeleteSqls(Collection k) {
    Vector vS = new Vector();
    String widCon = getWithCondition(k, "or", getFieldAlias());
    vS.add("delete from tbltransactiondetail where " + widCon);
    return vS;
  }

  protected String getFieldAlias() {
    return "tbltransactiondetail.transactionid";
  }

  protected String getFirstJoinForBaseSelectSql() {
    return super.getFirstJoinForBaseSelectSql();
  }

  /**
   * Draws the next primary key for transactionid before building any SQL and writes it back into
   * the passed object, so the caller's object carries the new id. pknumber and pksource come from
   * the same key object, not from trans. If no key is returned, the Vector stays empty and nothing
   * is inserted.
   */
  protected Collection getInsertSqls(Object obj) {
    Vector vS = new Vector();
    TransactionDetailInfo trans = (TransactionDetailInfo) obj;
    PrimaryKeyInfo nextKey = getNextPrimaryKeyObject("tbltransactiondetail",
        "transactionid", 15);
    if (nextKey != null) {
      trans.setTransactionID(nextKey.getPrimaryKey());
      StringBuffer query = new StringBuffer();
      query
          .append(
              "insert into tbltransactiondetail (  pknumber,pksource,reftransactionid,transactionamount, transactiondate,transactionid,transactionstatus,description,canceldate,confirmdate,revertdate,merchanttypekey ) values (")
          .append(str(nextKey.getPKNumber()))
          .append(", ")
          .append(str(nextKey.getPKPrefix()))
          .append(", ")
          .append(str(trans.getRefTransactionID()))
          .append(", ")
          .append(str(trans.getTransactionAmount()))
          .append(", ")
          .append(str(trans.getTransactionDate()))
          .append(", ")
          .append(str(nextKey.getPrimaryKey()))
          .append(", ")
          .append(str(trans.getTransactionStatus()))
          .append(",")
          .append(str(trans.getDescription()))
          .append(",")
          .append(str(trans.getCancelDate()))
          .append(", ")
          .append(str(trans.getConfirmDate()))
          .append(", ")
          .append(str(trans.getRevertDate()))
          .append(", ")
          .append(str(trans.getMerchantTypeKey()))
          .append(" )");
      vS.add(query.toString());
    }
    return vS;
  }

  protected Object getKey(Object obj) {
    TransactionDetailInfo trans = (TransactionDetailInfo) obj;
    return trans.getTransactionID();
  }

  protected Object getNewObject() {
    return new TransactionDetailInfo();
  }

  /**
   * Returns the distinct transaction ids for the merchant, found by joining through
   * tblaccounttransactionrel and tblmerchanttype, whose status is 'P' and whose transactiondate is
   * at least processDelta seconds old.
   */
  public Collection getRollbackTransactionIDByMerchant(String merchantID,
      int processDelta) {
    // processDelta is negated so that dateadd moves back from the database clock. For example,
    // processDelta 300 gives dateadd('ss',-300,getdate()), so only rows dated five or more minutes
    // ago qualify.
    return fireSqlQuery(new StringBuffer()
        .append(
            " select distinct(tbltransactiondetail.transactionid) ")
        .append(
            "from tbltransactiondetail,tblaccounttransactionrel,tblmerchanttype ")
        .append(
            "where tbltransactiondetail.transactionid=tblaccounttransactionrel.transactionid ")
        .append(
            "and tblaccounttransactionrel.merchanttypekey=tblmerchanttype.merchanttypekey ")
        .append(
            "and tblmerchanttype.merchantid= ")
        .append(str(merchantID))
        .append(
            "and tbltransactiondetail.transactionstatus=")
        .append(str('P'))
        .append(
            "and tbltransactiondetail.transactiondate <= ")
        .append("dateadd('ss',")
        .append(-1 * processDelta)
        .append(",getdate())")
        .toString());

  }

  /**
   * Matches every row of the order whatever its merchant type; the two-argument overload narrows
   * this to one merchant type key.
   */
  public Collection getTransactionDetail(String orderID) {
    return getCollectionWithCondition(new StringBuffer().append(
        " tbltransactiondetail.reftransactionid = ")
        .append(str(orderID)).toString());

  }
  
  public Collection getTransactionDetail(String orderID,String merchantTypeKey) 
  {
    return getCollectionWithCondition(new StringBuffer().append(
        " tbltransactiondetail.merchanttypekey = ")
        .append(str(merchantTypeKey)).append(" and tbltransactiondetail.reftransactionid = ")
        .append(str(orderID)).toString());

  }

  /**
   * Rewrites every column except transactionid, which serves only as the WHERE key, so an object
   * whose transactionid matches no row updates nothing. Unlike the insert, pknumber and pksource
   * are taken from trans here.
   */
  protected Collection getUpdateSqls(Object obj) {
    Vector vS = new Vector();
    TransactionDetailInfo trans = (TransactionDetailInfo) obj;
    StringBuffer query = new StringBuffer();
    query
        .append("update  tbltransactiondetail  ")
        .append("set ")
        .append("    pknumber = ")
        .append(str(trans.getPKNumber()))
        .append(", ")
        .append("  pksource = ")
        .append(str(trans.getPKSOURCE()))
        .append(", ")
        .append("  reftransactionid = ")
        .append(str(trans.getRefTransactionID()))
        .append(", ")
        .append("  transactionamount = ")
        .append(str(trans.getTransactionAmount()))
        .append(", ")
        .append("  transactiondate = ")
        .append(str(trans.getTransactionDate()))
        .append(", ")
        .append("  transactionstatus = ")
        .append(str(trans.getTransactionStatus()))
        .append(",")
        .append("  description = ")
        .append(str(trans.getDescription()))
        .append(",")
        .append("  canceldate = ")
        .append(str(trans.getCancelDate()))
        .append(", ")
        .append("  confirmdate = ")
        .append(str(trans.getConfirmDate()))
        .append(", ")
        .append("  revertdate = ")
        .append(str(trans.getRevertDate()))
        .append(", ")
        .append("  merchanttypekey = ")
        .append(str(trans.getMerchantTypeKey()))
        .append(" WHERE (")
        .append("  transactionid = ")
        .append(str(trans.getTransactionID()))
        .append(") ");
    vS.add(query.toString());
    return vS;
  }

  /**
   * Sets the given status and description on all rows of the order and stamps canceldate with the
   * server context's database time. Returns fireUpdate's row count.
   */
  public int getUpdateTransactionStatusToCancel(String orderID,
      String status, String description) {

    return fireUpdate(new StringBuffer()
        .append("update tbltransactiondetail set transactionstatus=")
        .append(str(status))
        .append(",canceldate =")
        .append(str((getServerContext()).getDBDateTime()))
        .append(",description=")
        .append(str(description))
        .append(" where reftransactionid =").append(
            str(orderID)).toString());
  }

  /**
   * Same as the three-argument form, but limited to rows of one merchant type key.
   */
  public int getUpdateTransactionStatusToCancel(String orderID,
      String status, String description,String merchanttypekey) {

    return fireUpdate(new StringBuffer()
        .append("update tbltransactiondetail set transactionstatus=")
        .append(str(status))
        .append(",canceldate =")
        .append(str((getServerContext()).getDBDateTime()))
        .append(",description=")
        .append(str(description))
        .append(" where merchanttypekey = ")
        .append(str(merchanttypekey))
        .append(" and reftransactionid =").append(
            str(orderID)).toString());
  }
  
  /**
   * For rows of the order and merchant type, subtracts amount from transactionamount, adds one to
   * modificationcount (a null count counts as 0) and stamps modificationdate. For example, a row
   * with amount 2000 and a null count, called with 500, ends with amount 1500 and count 1.
   */
  public int updateTransactionDetailCount(String orderID,String merchanttypekey,int amount) {

    return fireUpdate(new StringBuffer()
        .append("update tbltransactiondetail set modificationdate =")
        .append(str((getServerContext()).getDBDateTime()))
        .append(",modificationcount=NVL(modificationcount, 0) + 1, transactionamount=(transactionamount-")
        .append(amount)
        .append(") where merchanttypekey = ")
        .append(str(merchanttypekey))
        .append(" and reftransactionid =").append(
            str(orderID)).toString());
  }
  
  public Collection getCardSequence()
  {
	  // decode maps option value 'First' to 'ASC' and 'Last' to 'Desc'; any other value comes back
	  // as null.
	  return fireSqlQuery("select decode(value,'First','ASC','Last','Desc') from tbloptions@cvms_user_link where name = 'CARD_REDEMPTION_SEQ_CARD_MODIFICATION'");
  }
  
  public boolean isTransactionExist(String orderID, String merchanttypekey){
	  boolean retval=false;
	  // True when at least one row has both this order id and this merchant type key.
	  if((getCountWithCondition("reftransactionid", new StringBuffer().append(" reftransactionid = ").append(str(orderID)).append(" and merchanttypekey = ").append(str(merchanttypekey)).toString())>0))
	  {
		  retval= true;
	  }
	  return retval;
  }

  /**
   * Reads the twelve columns in getBaseSelectParams order. A null number leaves the object's
   * numeric field untouched, and only the first character of the status string is kept.
   */
  protected Object makeObject(Object obj, Iterator itr) {
    TransactionDetailInfo trans = (TransactionDetailInfo) obj;
    Number pkNumber = (Number) itr.next();
    if (pkNumber != null) {
      trans.setPKNumber(pkNumber.doubleValue());
    }
    trans.setPKSOURCE((String) itr.next());
    trans.setRefTransactionID((String) itr.next());
    Number amount = (Number) itr.next();
    if (amount != null) {
      trans.setTransactionAmount(amount.doubleValue());
    }
    trans.setTransactionDate((Date) itr.next());
    trans.setTransactionID((String) itr.next());
    String status = (String) itr.next();
    if (status != null) {
      trans.setTransactionStatus(status.charAt(0));
    }
    trans.setDescription((String) itr.next());
    trans.setCancelDate((Date) itr.next());
    trans.setConfirmDate((Date) itr.next());
    trans.setRevertDate((Date) itr.next());
    trans.setMerchantTypeKey((String) itr.next());
    return trans;
  }

  /**
   * With a null argument no SQL runs and -1 is returned.
   */
  public int updateTransactionStatusToConfirm(String transactionID) {
    int rowCount = -1;
    if (transactionID != null) {
      // Sets confirmdate to the database clock, status 'C' and a fixed description on the row with
      // this transactionid, and keeps the count that fireUpdate reports.
      rowCount = fireUpdate(" update tbltransactiondetail set confirmdate = getdate(), "
          + " transactionstatus = "
          + str('C')
          + ",description= 'Order Confirmed.' "
          + " where transactionid = " + str(transactionID));
    }
    return rowCount;
  }

  /**
   * Like updateTransactionStatusToConfirm, returns -1 without running SQL on a null id. Otherwise
   * it stamps revertdate from the database clock and sets status 'X'.
   */
  public int updateTransactionTimeoutStatus(String transactionID) {
    int rowCount = -1;
    if (transactionID != null) {
      rowCount = fireUpdate(" update tbltransactiondetail set revertdate = getdate(), "
          + " transactionstatus = "
          + str('X')
          + " where transactionid = " + str(transactionID));
    }
    return rowCount;
  }

  /**
   * Lists 'C' rows of one merchant type from the last 30 days whose modification count (null
   * counts as 0) is below the P0014 dealer parameter of the merchant that owns the type. The date
   * comes back as DD-MON-YYYY text.
   */
  public Collection getMerchant(String merchantType) {
    return fireSqlQuery("select  TRANSACTIONID,REFTRANSACTIONID,TO_CHAR(TRANSACTIONDATE,'DD-MON-YYYY'),TRANSACTIONAMOUNT "
        + " from tbltransactiondetail where merchanttypekey = "
        + str(merchantType)
        + " AND TRANSACTIONSTATUS='C' AND TRANSACTIONDATE>=(SYSDATE-30) AND NVL(MODIFICATIONCOUNT,0)< "
        + "(SELECT VALUE FROM TBLDEALERPARAMETER@cvms_user_link WHERE  UPPER(PARAMETERID)='P0014' "
        + "AND DEALERID=(SELECT MERCHANTID FROM TBLMERCHANTTYPE@cvms_user_link "
        + "WHERE MERCHANTTYPEKEY=" + str(merchantType) + "))");

  }

  /**
   * The first query reads the P0013 dealer parameter for the merchant owning merchantType and
   * takes the first column of the first row; with no row, the elementAt calls throw. That text
   * becomes the day window, so a value of 45 yields TRANSACTIONDATE>=(SYSDATE-45).
   */
  public Collection getMerchant(String merchantTypeKeys, String interface_id, String merchantType) {
	  String days = (String) ((Vector) ((Vector) fireSqlQuery("SELECT VALUE FROM TBLDEALERPARAMETER@cvms_user_link WHERE  " +
				"UPPER(PARAMETERID)='P0013' AND DEALERID=(SELECT MERCHANTID FROM TBLMERCHANTTYPE@cvms_user_link WHERE MERCHANTTYPEKEY="+ str(merchantType) +")")).elementAt(0)).elementAt(0);
	  
    // merchantTypeKeys is a comma-separated list expanded by toInList. Amounts come back divided
    // by 100, with null as 0, and the merchant type key is added as a fifth column.
    return fireSqlQuery("select  TRANSACTIONID,REFTRANSACTIONID,TO_CHAR(TRANSACTIONDATE,'DD-MON-YYYY'),NVL(TRANSACTIONAMOUNT/100,0),merchanttypekey "
        + " from tbltransactiondetail where merchanttypekey in ("
        + toInList(merchantTypeKeys)
        + ") AND TRANSACTIONSTATUS='C' AND "
        + "TRANSACTIONDATE>=(SYSDATE-" + days + ") AND NVL(MODIFICATIONCOUNT,0)< "
        + "(SELECT VALUE FROM TBLDEALERPARAMETER@cvms_user_link WHERE  UPPER(PARAMETERID)='P0014' "
        + "AND DEALERID=(SELECT MERCHANTID FROM TBLMERCHANTTYPE@cvms_user_link WHERE MERCHANTTYPEKEY="
        + str(merchantType) + "))");
  }

  public Collection getAllMerchants() {
    return fireSqlQuery("select loginname from TBLDEALERLOGINREL@CVMS_USER_LINK where logintype='C' ");
  }

  /**
   * Each result row is one string joining transactionid, amount, a DD/MM/YY date and
   * reftransactionid with '^', for 'C' rows dated on the previous calendar day. sb1 and sb2 each
   * copy the previous buffer and append one condition.
   */
  public Collection getReconData() {
	 final StringBuffer sb=new StringBuffer().append("select transactionid ||'^'||TRANSACTIONAMOUNT||'^'||TO_CHAR(transactiondate,'DD/MM/YY')||'^'||REFTRANSACTIONID ")
      .append(" from tbltransactiondetail@PAYMENTGW_USER_LINK ");
    
      final StringBuffer sb1=new StringBuffer().append(sb)
      .append(" where TO_CHAR(TRANSACTIONDATE,'DD-MM-YYYY')=TO_CHAR(SYSDATE-1,'DD-MM-YYYY') ");
      
      final StringBuffer sb2=new StringBuffer().append(sb1).append(" AND TRANSACTIONSTATUS='C' ");
      return fireSqlQuery(sb2.toString());
   }
  
  public Collection getAllMerchantIds() {
    
    return fireSqlQuery("select merchantid from tblmerchanttype@CVMS_USER_LINK order by merchantid ");
    }  
  
  public Collection getCardRedemptionSequence(){
    
    return fireSqlQuery("select value from tbloptions@CVMS_USER_LINK where name='CARD_REDEMPTION_SEQ_CARD_MODIFICATION' ");
    }   
  
  public Collection getAllMerchantKey() {
    return fireSqlQuery("select dealerid,loginname from TBLDEALERLOGINREL@CVMS_USER_LINK where logintype='C'");
  }
  
  public Collection getModificationCount(){

    return fireSqlQuery("select dealerid,value from tbldealerparameter@CVMS_USER_LINK  where PARAMETERID='p0014'");
  }
  
  /**
   * Returns the highest modification count across every merchant type of the merchant; no rows or
   * a null maximum give 0.
   */
  public int getCurrentModificationCount(String merchantId){
    Collection col = fireSqlQuery(" select nvl(max(modificationcount),0) from tbltransactiondetail "
          +" where merchanttypekey  in (select merchanttypekey from tblmerchanttype@CVMS_USER_LINK "
          +" where merchantid= "+ str(merchantId) + " )");
    
   String value = null;
   int count = 0;
    Vector recordVec = null;

    // The aggregate yields one row, so the loop sets count once, parsing the text of its first
    // column with Integer.parseInt.
    for (Iterator onerow=col.iterator(); onerow.hasNext();) {

                recordVec = (Vector) onerow.next();

                        value  = recordVec.elementAt(0) + "";
                        count = Integer.parseInt(value);
        }
        return count; 

  }
  
  /**
   * Reads the p0013 parameter for the dealer. With no row the limit stays 0, and with several rows
   * the last one parsed wins.
   */
  public int getRenewalLimit(String merchantid){
    Collection col = fireSqlQuery("select value from tbldealerparameter@CVMS_USER_LINK"
  +"  where PARAMETERID='p0013' and dealerid = "+ str(merchantid));
    
    String value = null;
    int limit = 0;
     Vector recordVec = null;
 
     for (Iterator onerow=col.iterator(); onerow.hasNext();) {
 
                 recordVec = (Vector) onerow.next();
 
                         value  = recordVec.elementAt(0) + "";
                         limit = Integer.parseInt(value);
         }
         return limit; 
 
  }
  
  /**
   * True when the order has at least one row with a modification count of null or 0 under any
   * merchant type belonging to merchantid. Only existence is tested.
   */
  public boolean isCancelable(String orderID,String merchantid) {
    
    boolean cancelable ;
   
    StringBuffer cancelTransactionSql=new StringBuffer();
    cancelTransactionSql.append("SELECT TRANSACTIONID FROM TBLTRANSACTIONDETAIL ");
    cancelTransactionSql.append("WHERE REFTRANSACTIONID= " + str(orderID) + " ");
    cancelTransactionSql.append("AND NVL(MODIFICATIONCOUNT,0)=0 \t"); 
    cancelTransactionSql.append("AND MERCHANTTYPEKEY IN (SELECT MERCHANTTYPEKEY ");
    cancelTransactionSql.append("FROM TBLMERCHANTTYPE@CVMS_USER_LINK  "); 
    cancelTransactionSql.append("WHERE MERCHANTID = " + str(merchantid) + ")");
    
      Collection cancelableRows=fireSqlQuery(cancelTransactionSql.toString());
  
   if (cancelableRows.iterator().hasNext()) {
                          cancelable = true;
      }
    else{ 
     cancelable = false;
    }
    return cancelable;
    }   
   /**
    * True when the merchant type linked to merchantTypeKey has at least one trade rule of type
    * 'S'.
    */
   public boolean isSecondaryTradeRulePresent(String merchantTypeKey){
     boolean retFlag=false;
     StringBuffer sb=new StringBuffer();
     sb.append("SELECT tr.merchanttypeid FROM TBLMERCHANTTYPE@cvms_user_link tm, tblmerchanttypetraderulerel@cvms_user_link tr ");
     sb.append("WHERE tm.MERCHANTTYPEKEY=" + str(merchantTypeKey) + "and tm.merchanttypeid=tr.merchanttypeid and tr.traderuletype = 'S'");
     Collection tradeRules=fireSqlQuery(sb.toString());
     if (tradeRules.iterator().hasNext()) {
                          retFlag = true;
     }
    
     return retFlag;
   }
   
/**
 * merchantId may hold several comma-separated ids, expanded by toInList. Returns the key of the
 * first 'C' row the query yields for the order, or null when there is none.
 */
public String getMerchantKeyForOrderID(String orderId, String merchantId) {
StringBuffer queryString = new StringBuffer();
queryString.
            append("SELECT MERCHANTTYPEKEY FROM TBLTRANSACTIONDETAIL ").
            append("WHERE REFTRANSACTIONID= " + str(orderId) + " ").
            append("and transactionstatus='C' ").
            append("AND MERCHANTTYPEKEY IN (SELECT MERCHANTTYPEKEY ").
            append("FROM TBLMERCHANTTYPE@CVMS_USER_LINK ").
            append(" WHERE MERCHANTID IN (").
            append(toInList(merchantId)).append("))");

Vector collection= new Vector();
Collection resultCollection=fireSqlQuery(queryString.toString());
if(resultCollection!=null && !resultCollection.isEmpty()){
    
Enumeration enumeration= ((Vector)resultCollection).elements();

while(enumeration.hasMoreElements()) {
                                      Vector values=(Vector)(enumeration.nextElement());
                                      // Keeps only the first column of each row, as text.
                                      collection.add(values.elements().nextElement().toString());
                                    }
}
    
	return (!collection.isEmpty()) ? ((String)collection.elementAt(0)) :null ;
}
  
  /**
   * Return codes: 1 when the account has no row, no merchant group or no extra parameter, or when
   * the merchant site answers with response code 0. 0 when the site answers otherwise, or when
   * anything throws, since the catch leaves ret at 0. -1 when the account's merchant group has
   * none of the given merchant type keys. -2 when the session's htparameters table has no value
   * for the extra parameter name. -3 when no response object comes back.
   */
  public int getMerchantSpecificTransactionDetail(String accountNo, HttpServletRequest request,String orderId,String merchantTypeKey, HttpSession ss){
  	int ret = 0;
  	String parameterValue = null;
    try{
      // Later steps use these columns by position: 0 merchant group id, 1 extra parameter name
      // (null turned into a single space), 2 authorisation URL, 3 serial id, 4 dealer id. Only the
      // first row is used.
      String chkQuery = "select c.merchantgroupid,nvl(c.extraparameter,' '),c.extraparameterauthurl,b.serialid,b.dealerid from tblpin@cvms_user_link a,tblcdinfo@cvms_user_link b,tblrategroup@cvms_user_link c where " +
                        "a.serialid=b.serialid and a.accountno=" + str(accountNo) + " and c.rategroupid=b.rategroupid";
    	Vector c = fireSqlQuery(chkQuery);
    	if(c!=null && !c.isEmpty()) {
    		Iterator ii = c.iterator();
    		Vector v = (Vector) ii.next();
    		if(v!=null && !v.isEmpty()) {
    			Enumeration e = c.elements();
    			Vector firstRow = (Vector) e.nextElement();
    			ArrayList arl = new ArrayList();
    			while(e.hasMoreElements()) {
    				arl.add(e.nextElement());
    			}
    			String merchantgroupid = (String) firstRow.elementAt(0);
    			if (merchantgroupid!=null){
  	                // Counts how many of the given merchant type keys belong to merchants in the
  	                // account's merchant group; a count of 0 ends with -1.
  	                String query1 = "select count(a.merchanttypekey) from tblmerchanttype@cvms_user_link a,tbldealer@cvms_user_link b,TBLMERCHANTGROUPMERCHANTREL@cvms_user_link c where" +
  	                                " a.merchantid = b.dealerid and b.dealerid = c.dealerid "+
  								    "and c.merchantgroupid="+str(merchantgroupid)+" and a.merchanttypekey in ("+toInList(merchantTypeKey)+")";
  	                Collection ci = fireSqlQuery(query1);
  	                Iterator iii = ci.iterator();
  	                BigDecimal big = (BigDecimal) ((Vector) iii.next()).elementAt(0);
  	                if (big.intValue() > 0){
  	                    ret = 0;
  	                	String key = (String) firstRow.elementAt(1);
  	                	// Because the query maps a null extra parameter to a single space,
  	                	// trimming gives an empty string and the method returns 1 without
  	                	// contacting the merchant.
  	                	key = key.trim();
  	                	if(!key.equals("")){
  	                        String url = ((String) firstRow.elementAt(2));
  	                        String serialID = (String) firstRow.elementAt(3);
  	                        String dealerId = (String) firstRow.elementAt(4);
  	                        // The value to send comes from the session attribute htparameters,
  	                        // keyed by the extra parameter name read from the rate group.
  	                        Hashtable hsh = (Hashtable)ss.getAttribute("htparameters");
   		                    parameterValue = (String)hsh.get(key);
  	                        if(parameterValue != null){
  	                            IServerContext iSrvCtx = getServerContext();
  	                            TransactionBLHelper txnHelper = new TransactionBLHelper(iSrvCtx);
  	                            Hashtable extraParameters = new Hashtable();
  	                            extraParameters.put(key,parameterValue);
  	                            extraParameters.put("serialid",serialID);
  	                            extraParameters.put("orderid",orderId);
  	                            // Sends a confirm request for the order to the rate group's URL,
  	                            // with the parameter value, serial id and order id as extra
  	                            // parameters.
  	                            MerchantCommunicationResponseInfo merRespInfo = txnHelper.sendRequestToMerchantSite(url,orderId,"confirm",1,"Verification of dealercode for Serial ID:"+serialID,extraParameters);
  	                            if (merRespInfo != null){
  	                                if (merRespInfo.getITZResponseCode() == 0 ){
  	                                	ret = 1;
  	                            	} else {
  	                            		ret = 0;
  	                            	}
  	                            } else {
  	                                	ret = -3;
  	                                }
  	                        } else {
  	                        	ret = -2;
  	                        }
  	                	} else {
  	                		ret = 1;	
  	                	}
  	                } else {
  	                	ret = -1;
  	                }
    			} else {
    				ret = 1;
    			}
    		} else {
    			ret = 1;
    		}
    	} else {
    		ret = 1;
    	}
    } catch(Throwable e){e.printStackTrace();}
    return ret;
      
 }

    /**
     * Returns the order id of the most recent 'C' transaction, by processdate, for the account
     * under this merchant type. rownum=1 on the ordered subquery keeps one row, and null comes
     * back when there is none.
     */
    public String getLastOrderID(String merchantTypeKey, String accountNumber){
    	String query="select a.orderid from (select td.reftransactionid orderid from tbltransactiondetail td, tblaccounttransactionrel tatr " +
    			"where td.transactionid=tatr.transactionid " +
    			"and tatr.merchanttypekey= "+ str(merchantTypeKey) +" and tatr.accountnumber= " + str(accountNumber) +
    			" and td.transactionstatus='C' order by tatr.processdate desc) a where rownum=1" ;
    	Collection collection= fireSqlQuery(query);
    	String obj=null;
    	if(collection!=null && !collection.isEmpty()){
    		    
    		Enumeration enumeration= ((Vector)collection).elements();
    		
    		while(enumeration.hasMoreElements()) {
    			Vector values=(Vector)(enumeration.nextElement());
    			obj=values.elements().nextElement().toString();
    			}
    		}
    	return obj;
    }
    
    /**
     * Turns a comma-separated string into the body of an SQL IN list: each part is trimmed, one
     * leading and one trailing single quote are dropped, and the rest passes through str. For
     * example, "'A', B" gives str("A") and str("B") joined by a comma. A null input yields the
     * text null, so the IN list holds only null.
     */
    private String toInList(String values) {
      if (values == null) {
        return "null";
      }
      StringBuffer sb = new StringBuffer();
      String[] parts = values.split(",");
      for (int i = 0; i < parts.length; i++) {
        String p = parts[i].trim();
        if (p.startsWith("'")) {
          p = p.substring(1);
        }
        if (p.endsWith("'")) {
          p = p.substring(0, p.length() - 1);
        }
        if (sb.length() > 0) {
          sb.append(",");
        }
        sb.append(str(p));
      }
      return sb.toString();
    }

    /**
     * Matches every merchant type key that starts with merchantID, over the window from the start
     * of yesterday to one second before today's midnight, since 1/(24*3600) of a day is one
     * second.
     */
    public Collection getAllSubMerchantTransactionDetails(String merchantID){
    	StringBuffer query = new StringBuffer();
        // The fourth column packs, separated by commas, the date, the transaction id (or the text
        // 'null' unless the status is 'C'), a Y/N flag for status 'C', and the description.
        query.append("select merchanttypekey, reftransactionid,transactionamount,transactiondate||','||decode(transactionstatus,'C',transactionid,'null')||','||decode(transactionstatus,'C','Y','N')||','||");
        query.append("description from tbltransactiondetail");
        query.append(" where  ");			 
        query.append(" merchanttypekey like ").append(str(merchantID+"%"));
        query.append(" and transactiondate between trunc(sysdate-1)");
        query.append(" and (trunc(sysdate)-1/(24*3600)) order by transactiondate");
		return fireSqlQuery(query.toString());
    }
  
}
