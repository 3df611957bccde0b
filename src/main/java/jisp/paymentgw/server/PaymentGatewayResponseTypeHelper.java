/*
 * Maps rows of tblshoppingcartresponsetype to and from PaymentGatewayResponseTypeInfo objects
 * through the hooks that JISPTranHelper calls to build SQL text. The columns in
 * getBaseSelectParams, with the from clause in getBaseSelectCondition, are read back by makeObject
 * in the same order into the object from getNewObject. Inserts write description, name and
 * response type id. Deletes come out as one statement, and updates produce no SQL.
 */
package jisp.paymentgw.server;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import jisp.base.server.IServerContext;
import jisp.base.server.JISPTranHelper;
import jisp.paymentgw.PaymentGatewayResponseTypeInfo;

public class PaymentGatewayResponseTypeHelper extends JISPTranHelper {
	public PaymentGatewayResponseTypeHelper(IServerContext serverContext) {
		super(serverContext);
	}
	
	/**
	 * Always null: this type exposes no key value.
	 */
	protected Object getKey(Object boTypeValue){
		return null;
	}
	
	protected Collection getUpdateSqls(Object boTypeValue){
		// no update statements are generated for this table
		Vector sqls = new Vector();
		return sqls;
	}

	/**
	 * No column alias, so the delete condition is built without one.
	 */
	protected String getFieldAlias(){
		return null;		
	}

	protected String getFirstJoinForBaseSelectSql() {
		return super.getFirstJoinForBaseSelectSql();
	}

	protected String getBaseSelectParams(){
		return  " tblshoppingcartresponsetype.description,tblshoppingcartresponsetype.name,tblshoppingcartresponsetype.responsetypeid";
		 
	}
	
	protected String getBaseSelectCondition(){
		return  " from tblshoppingcartresponsetype";
	}

	/**
	 * Reads description, then name, then the numeric id, matching the select column order. Any
	 * Number is accepted and widened with doubleValue, so 3 is stored as 3.0. A null id is
	 * skipped, and the object keeps whatever id it already had.
	 */
	protected Object makeObject(Object boTypeValue, Iterator iterator){
		PaymentGatewayResponseTypeInfo object= (PaymentGatewayResponseTypeInfo) boTypeValue;
		Number number = null;
		object.setDescription((String)iterator.next());
		object.setName((String)iterator.next());
		number =(Number)iterator.next();
		if (number != null){
		object.setResponseTypeID(number.doubleValue());
		}
		return object;
	}

	protected Object getNewObject(){
		return new PaymentGatewayResponseTypeInfo();
	}

	protected Collection getDeleteSqls(Collection collection){
		Collection sqlCollection = new Vector();
		String condition=getWithCondition(collection,"or",getFieldAlias());
		sqlCollection.add(new StringBuffer("delete from tblshoppingcartresponsetype where ").append(condition).toString());
		return sqlCollection;
	}

	protected Collection getInsertSqls(Object boTypeValue){
		Collection sqls = new Vector();
		PaymentGatewayResponseTypeInfo responseType = (PaymentGatewayResponseTypeInfo) boTypeValue;
		StringBuffer sqlBuffer=new StringBuffer("insert into tblshoppingcartresponsetype (  description,name,responsetypeid ) values (");
		sqlBuffer.append(str(responseType.getDescription()))
			.append(", ").append(str(responseType.getName()))
			.append(", ").append(str(responseType.getResponseTypeID()))
			.append(" )");
		sqls.add(sqlBuffer.toString());
		return sqls;
	}
}
