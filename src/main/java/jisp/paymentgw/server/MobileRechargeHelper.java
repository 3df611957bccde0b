/*
 * Keeps mobile recharge requests in tblmobilerecharge and reads them back as ERechargeInfo objects
 * through the JISPTranHelper hooks. A request is inserted with status P and the database time as
 * requestdate. updateTransactionStatus and updateConfirmedStatus then change the status only when
 * the row still holds the expected old one, and the latter also records rechargeid and
 * confirmdate. The day-window and end-of-day queries count whole calendar days back from sysdate.
 */
package jisp.paymentgw.server;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import jisp.base.server.IServerContext;
import jisp.base.server.JISPTranHelper;
import jisp.paymentgw.ERechargeInfo;

public class MobileRechargeHelper extends JISPTranHelper {

	public   	MobileRechargeHelper(IServerContext context){
		super(context);
	}
	
	protected String getBaseSelectCondition() {
		return new StringBuffer()
				.append(" from tblmobilerecharge")
                .toString();
		}
	
	/**
	 * makeObject reads these nine columns by position, so their order must stay in step with it.
	 */
	protected String getBaseSelectParams() {
		return new StringBuffer()
				.append(" tblmobilerecharge.orderid, tblmobilerecharge.merchanttypekey, tblmobilerecharge.mobileno, tblmobilerecharge.operator, tblmobilerecharge.amount,tblmobilerecharge.status, tblmobilerecharge.requestdate,tblmobilerecharge.rechargeid, tblmobilerecharge.confirmdate")
                .toString();
	}
	
	protected java.util.Collection getDeleteSqls(java.util.Collection keys) {
		java.util.Vector deleteSqls = new java.util.Vector();
		
		final	String where = this.getWithCondition(keys , "or", this.getFieldAlias());
		
		deleteSqls.add(new StringBuffer()
		 .append("delete from tblmobilerecharge where ")
		 .append(where)
		 .toString());

		return deleteSqls ;
	}
	
	protected String getFieldAlias() {
		return "tblmobilerecharge.orderid";
	}
	
	protected String getFirstJoinForBaseSelectSql(){
		return super.getFirstJoinForBaseSelectSql();
	}


	protected java.util.Collection getInsertSqls(Object obj) {
		java.util.Vector insertSqls = new java.util.Vector();

		String key = null;
		
		ERechargeInfo mobilerecharge = (ERechargeInfo)obj ;

		// The generated orderid uses the MOBR prefix given here. A null key yields an empty
		// collection and no insert.
		key = this.getNextPrimaryKey("tblmobilerecharge", "orderid", "MOBR", 15); 
		if(key == null) 
        return insertSqls;
                
		mobilerecharge.setOrderID(key);
	
		insertSqls.add( new StringBuffer()
		.append("insert into tblmobilerecharge ( orderid, merchanttypekey, mobileno, operator, amount, status,requestdate) values (")
		.append(str(key))
		.append(", ")
		.append( str(mobilerecharge.getMerchantTypeKey()))
		.append(", ")
		.append( str(mobilerecharge.getMobileNo()))
		.append(", ")
		.append( str(mobilerecharge.getOperator()))
		.append(", ")
		.append( str(mobilerecharge.getAmount()))
		.append(",'P',sysdate)")
		.toString());

		return insertSqls;
	}
	
	protected Object getKey(Object obj) {
		ERechargeInfo mobilerecharge = (ERechargeInfo)obj ;
		return mobilerecharge.getOrderID() ;
	}
	
	protected Object getNewObject()  {
		return new ERechargeInfo() ;
	}
	
	public Collection getRechargeInfoByID(String orderid){
		return getCollectionWithCondition(new StringBuffer()
			.append(" tblmobilerecharge.orderid = ")
			.append(str(orderid))
			.toString());
	}
	
	
	public Collection getRechargeInfoByMerchantTypeKey(String merchanttypekey){
		return getCollectionWithCondition(new StringBuffer()
			.append(" tblmobilerecharge.merchanttypekey = ")
			.append(str(merchanttypekey))
			.toString());
	}
	
	//return collection of the requests made on the day i days back
	
	public Collection getRechargeInfoByMerchantTypeKey(String merchanttypekey,int i){
		// The window runs from trunc(sysdate-i) to one second (1/(24*3600) of a day) before
		// trunc(sysdate-(i-1)). For i = 1 that is yesterday from 00:00:00 to 23:59:59. Because i-1
		// is computed in Java, i = 0 gives the text sysdate- -1, and the window covers today.
		return getCollectionWithCondition(new StringBuffer()
			.append(" tblmobilerecharge.merchanttypekey = ")
			.append(str(merchanttypekey))	
			.append(" and requestdate between ")
			.append(" trunc(sysdate-").append(i).append(")")
			.append(" and ")
			.append("(trunc(sysdate- ").append(i-1).append(") - 1/(24*3600))")
			.toString());
	}
	
	protected java.util.Collection getUpdateSqls(Object obj) {
		java.util.Vector updateSqls = new java.util.Vector();
		
		ERechargeInfo mobilerecharge = (ERechargeInfo)obj ;
		// Only merchanttypekey, amount, status and requestdate are rewritten, while mobileno,
		// operator, rechargeid and confirmdate keep their stored values.
		updateSqls.add( new StringBuffer()
		.append("update  tblmobilerecharge  set merchanttypekey= ")
		.append(str(mobilerecharge.getMerchantTypeKey() ))
		.append(", ")
		.append("amount = ")
		.append(str(mobilerecharge.getAmount()))
		.append(", ")
		.append("status = ")
		.append(str(mobilerecharge.getStatus()))
		.append(", requestdate = ").append(str(mobilerecharge.getRequestDate()))
		.append(" WHERE (")
		.append("  orderid = ")
		.append(str(mobilerecharge.getOrderID()))
		.append(") ")
		.toString());
		return updateSqls;
		}
	
	protected Object makeObject(Object obj,Iterator values) {
		ERechargeInfo mobilerecharge = (ERechargeInfo) obj ;
		Number number = null;
		String string = null ;
	
		string = (String)values.next();
		mobilerecharge.setOrderID(string);
	
		string = (String)values.next();
		mobilerecharge.setMerchantTypeKey(string);
	
		string = (String)values.next();
		mobilerecharge.setMobileNo(string);
	
		string = (String)values.next();
		mobilerecharge.setOperator(string);
	
		// intValue drops any fractional part of the amount. Status keeps only the first character
		// and stays unset when null.
		number = (Number)values.next();
		if(number != null){			
			mobilerecharge.setAmount(number.intValue());
		}
	
		string = (String)values.next();
		if(string != null){			
			mobilerecharge.setStatus(string.charAt(0));
		}
	
		mobilerecharge.setRequestDate((Date)values.next());
		mobilerecharge.setERechargeID((String)values.next());
		mobilerecharge.setConfirmDate((Date)values.next());
		return mobilerecharge;
	}
	//update transaction status
	public int updateTransactionStatus(String orderid,String fromStatus,String toStatus)
	{
		// The extra status test makes this a compare-and-set. If another step has already moved
		// the row off fromStatus, no row matches and the status is left as it is.
		return fireUpdate(new StringBuffer()
				.append("update tblmobilerecharge set ")
				.append("status = ").append(str(toStatus))
				.append(" where orderid = ").append(str(orderid))
				.append(" and status = ").append(str(fromStatus))
				.toString());			
				
	}
	
	public int updateConfirmedStatus(String orderid,String rechargeid,String fromStatus,String toStatus){
		// This uses the same guard as updateTransactionStatus, and in one statement it also stores
		// the recharge id and stamps confirmdate with the database time.
		return fireUpdate(new StringBuffer()
				.append("update tblmobilerecharge set ")
				.append("status = ").append(str(toStatus))
				.append(",rechargeid= ").append(str(rechargeid))
				.append(",confirmdate=sysdate")
				.append(" where orderid = ").append(str(orderid))
				.append(" and status = ").append(str(fromStatus))
				.toString());
	}
	
	public Collection getEODTransactionList(){
		// This is a raw query through fireSqlQuery, so its rows skip makeObject. It pairs each
		// transaction detail with its recharge request by reftransactionid = orderid, on one fixed
		// merchant type key in both tables, for yesterday from 00:00:00 to 23:59:59. A missing
		// rechargeid reads N/A.
		return fireSqlQuery(new StringBuffer()
				.append("select ttd.transactionid,ttd.reftransactionid,ttd.transactionamount/100,ttd.transactiondate,tmr.status,tmr.mobileno,tmr.operator,nvl(tmr.rechargeid,'N/A') ")
				.append("from tbltransactiondetail ttd,tblmobilerecharge tmr ")
				.append("where ttd.reftransactionid=tmr.orderid and ")
				.append("ttd.merchanttypekey='DEFAULT_EURONT'")
				.append(" and tmr.merchanttypekey='DEFAULT_EURONT'")
				.append(" and transactiondate between ")
				.append("trunc(sysdate-1) and (trunc(sysdate)-1/(24*3600))")
				.toString());
	}
		
	//EOD transaction list for the day i days back
	public Collection getEODTransactionList(int i){
		// This is the same query with the window shifted back i days, as in
		// getRechargeInfoByMerchantTypeKey, so i = 1 returns the same rows as the no-argument
		// version.
		return fireSqlQuery(new StringBuffer()
				.append("select ttd.transactionid,ttd.reftransactionid,ttd.transactionamount/100,ttd.transactiondate,tmr.status,tmr.mobileno,tmr.operator,nvl(tmr.rechargeid,'N/A') ")
				.append("from tbltransactiondetail ttd,tblmobilerecharge tmr ")
				.append("where ttd.reftransactionid=tmr.orderid and ")
				.append("ttd.merchanttypekey='DEFAULT_EURONT'")
				.append(" and tmr.merchanttypekey='DEFAULT_EURONT'")
				.append(" and transactiondate between ")
				.append("trunc(sysdate-").append(i).append(")")
				.append(" and ")
				.append("(trunc(sysdate- ").append(i-1).append(")-1/(24*3600))")
				.toString());
	}
}
