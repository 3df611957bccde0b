/*
 * Maps rows of tbltransactiondetail, joined with tblmerchanttype and tblshoppingcarttranstatus, to
 * and from TransactionDetailViewInfo objects through the JISPTranHelper hooks. Read methods pass
 * only a where clause to getCollectionWithCondition. The column list comes from
 * getBaseSelectParams and the from clause from getBaseSelectCondition, and makeObject consumes the
 * returned values in that column order. Writes return SQL strings keyed on transactionid, and
 * amounts are stored scaled by 100.
 */
package jisp.paymentgw.server;

import eleclipse.util.PrimaryKeyInfo;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import jisp.base.server.IServerContext;
import jisp.base.server.JISPTranHelper;
import jisp.paymentgw.TransactionDetailViewInfo;

public class MerchantTypeTransactionDetailHelper extends JISPTranHelper {

	public   	MerchantTypeTransactionDetailHelper(IServerContext context){
		super(context);
	}
	
	protected String getBaseSelectCondition() {
		return new StringBuffer()
				.append(" from tbltransactiondetail,tblmerchanttype,tblshoppingcarttranstatus")
                .toString() ;
	}
	
	/**
	 * makeObject reads these seven columns by position, so adding, removing or reordering one
	 * needs the same change there. The amount comes back divided by 100, and a null canceldate
	 * becomes the text NA.
	 */
	protected String getBaseSelectParams() {
		return new StringBuffer()
				.append(" tbltransactiondetail.reftransactionid,tbltransactiondetail.transactionamount/100, tbltransactiondetail.transactiondate,decode(tbltransactiondetail.canceldate,null,'NA',to_char(tbltransactiondetail.canceldate,'dd/mm/yy hh24:mi:ss')),tbltransactiondetail.transactionid,tblshoppingcarttranstatus.displaystatus,tbltransactiondetail.description ")
                .toString() ;
	}
	
	/**
	 * The base from clause names three tables, so every condition must supply both join predicates
	 * or the rows multiply. Here the rows are limited to one merchantid and to transaction dates
	 * before midnight of the date given by getDate(), oldest first.
	 */
	public Collection getDataForMerchant(String merchantid){
		return getCollectionWithCondition(new StringBuffer()
			.append(" tbltransactiondetail.merchanttypekey = ")
			.append("tblmerchanttype.merchanttypekey and tbltransactiondetail.transactionstatus = tblshoppingcarttranstatus.status  and tblmerchanttype.merchantid=")
			.append(str(merchantid))
			.append(" and transactiondate < to_date(to_char(getDate(),'dd/mm/yyyy')||'00:00:00','dd/mm/yyyy hh24:mi:ss') ")
			.append(" order by transactiondate ")
			.toString());
	}

	/**
	 * A row matches if either its transaction date or its cancel date falls in [fromdate, todate).
	 * A sale made before the range but cancelled inside it is therefore still listed.
	 */
	public Collection getDataForMerchantTimeWise(String merchantid,Date fromdate,Date todate){
		return getCollectionWithCondition(new StringBuffer()
			.append(" tbltransactiondetail.merchanttypekey = ")
			.append("tblmerchanttype.merchanttypekey  and tbltransactiondetail.transactionstatus = tblshoppingcarttranstatus.status  and tblmerchanttype.merchantid=")
			.append(str(merchantid))
			.append(" and ( (transactiondate >=")
			.append(str(fromdate))
			.append(" and transactiondate <")
			.append(str(todate))
			.append(")  OR (canceldate >= ")
			.append(str(fromdate))
			.append(" and canceldate < ")
			.append(str(todate))
			.append("))  order by transactiondate ")
			.toString());
	}

	protected java.util.Collection getDeleteSqls(java.util.Collection keys) {
		java.util.Vector deleteSqls = new java.util.Vector();
		
		// All keys are combined with or on transactionid, so a single delete statement removes
		// every listed row.
		final	String where = this.getWithCondition(keys , "or", this.getFieldAlias());
		
		deleteSqls.add(new StringBuffer()
		 .append("delete from tbltransactiondetail where ")
		 .append(where)
		 .toString());

		return deleteSqls ;
	}
	
	protected String getFieldAlias() {
		return "tbltransactiondetail.transactionid";
	}
	
	protected String getFirstJoinForBaseSelectSql(){
		return super.getFirstJoinForBaseSelectSql();
	}


	protected java.util.Collection getInsertSqls(Object obj) {
		java.util.Vector insertSqls = new java.util.Vector();

		PrimaryKeyInfo key = null;
		
		TransactionDetailViewInfo transactiondetail = (TransactionDetailViewInfo)obj ;

		// When no key is produced, the empty collection is returned and nothing is inserted.
		// Otherwise the key is written into the object first, so the caller can read the assigned
		// transactionid.
		key = this.getNextPrimaryKeyObject("tbltransactiondetail", "transactionid", 15); 
		if(key == null) 
        return insertSqls;
                
		transactiondetail.setTransactionID(key.getPrimaryKey());
	
		insertSqls.add( new StringBuffer()
		.append("insert into tbltransactiondetail (  reftransactionid,transactionamount, transactiondate,transactionid,transactionstatus,description,merchanttypekey ) values (")
		.append(str(transactiondetail.getRefTransactionID() ))
		.append(", ")
		.append(str(transactiondetail.getTransactionAmount())).append("*100")
		.append(", ")
		.append( str(transactiondetail.getTransactionDate()))
		.append(", ")
		.append( str(key.getPrimaryKey()))
		.append(", ")
		.append( str(transactiondetail.getTransactionStatus()))
		.append(",")
		.append( str(transactiondetail.getDescription()))
		.append(",")
		.append( str(transactiondetail.getMerchantTypeKey()))
		.append(" )")
		.toString());

		return insertSqls;
	}
	
	protected Object getKey(Object obj) {
		TransactionDetailViewInfo transactiondetail = (TransactionDetailViewInfo)obj ;
		return transactiondetail.getTransactionID() ;
	}
	
	protected Object getNewObject()  {
		return new TransactionDetailViewInfo() ;
	}
	
	public Collection getTransactionDetail(String refTransactionid){
		return getCollectionWithCondition(new StringBuffer()
			.append(" tbltransactiondetail.merchanttypekey = tblmerchanttype.merchanttypekey and tbltransactiondetail.transactionstatus = tblshoppingcarttranstatus.status and tbltransactiondetail.reftransactionid = ")
			.append(str(refTransactionid))
			.toString());
	}
	
	protected java.util.Collection getUpdateSqls(Object obj) {
		java.util.Vector updateSqls = new java.util.Vector();
		
		TransactionDetailViewInfo transactiondetail = (TransactionDetailViewInfo)obj ;
	
		// Only the reference id, amount, date, status and description are rewritten, so
		// merchanttypekey and canceldate keep their stored values.
		updateSqls.add( new StringBuffer()
		.append("update  tbltransactiondetail  set     reftransactionid = ")
		.append(str(transactiondetail.getRefTransactionID()))
		.append(", ")
		.append("  transactionamount = ")
		.append(str(transactiondetail.getTransactionAmount())).append("*100")
		.append(", ")
		.append("  transactiondate = ")
		.append(str(transactiondetail.getTransactionDate()))
		.append(", ")
		.append("  transactionstatus = ")
		.append(str(transactiondetail.getTransactionStatus()))
		.append(",")
		.append("  description = ")
		.append(str(transactiondetail.getDescription()))
		.append(" WHERE (")
		.append("  transactionid = ")
		.append(str(transactiondetail.getTransactionID()))
		.append(") ")
		.toString());

		return updateSqls;
	}
	
	/**
	 * values must be positioned at the start of a row from the base select. A null amount leaves
	 * the object's amount untouched, while other nulls are copied as null.
	 */
	protected Object makeObject(Object obj,Iterator values) {
		TransactionDetailViewInfo transactiondetail = (TransactionDetailViewInfo) obj ;
		Number number = null;
		String string = null ;
	
		string = (String)values.next();
		transactiondetail.setRefTransactionID(string);
	
		number = (Number)values.next();
		if(number != null){			
			transactiondetail.setTransactionAmount(number.doubleValue());
		}
	
		transactiondetail.setTransactionDate((Date)values.next());
		transactiondetail.setCancelDate((String)values.next());
		string = (String)values.next();
		transactiondetail.setTransactionID(string);
		
		string = (String)values.next();
		// This is displaystatus from the status table, not the raw transactionstatus code that
		// getInsertSqls writes.
		transactiondetail.setTransactionStatus(string);
								
		string = (String)values.next();
		transactiondetail.setDescription(string);
																	
		return transactiondetail;
	}
	
}
