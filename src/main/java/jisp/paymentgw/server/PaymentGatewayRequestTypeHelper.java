/*
 * Maps rows of tblshoppingcartrequesttype to and from PaymentGatewayRequestTypeInfo objects
 * through the hooks that the JISPTranHelper base class calls to build SQL text.
 * getBaseSelectParams and getBaseSelectCondition together form the select. makeObject reads those
 * columns back, in the same order, into the object that getNewObject creates. getInsertSqls writes
 * all three columns, getDeleteSqls builds a single delete, and getUpdateSqls yields no statements.
 */
package jisp.paymentgw.server;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import jisp.base.server.IServerContext;
import jisp.base.server.JISPTranHelper;
import jisp.paymentgw.PaymentGatewayRequestTypeInfo;

public class PaymentGatewayRequestTypeHelper extends JISPTranHelper {
	public PaymentGatewayRequestTypeHelper(IServerContext serverContext) {
		super(serverContext);
	}
	
	/**
	 * No key is supplied for this type; null is returned for every value passed in.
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
	 * Null, so getDeleteSqls passes no column alias to getWithCondition when it builds the where
	 * clause.
	 */
	protected String getFieldAlias(){
		return null;		
	}

	protected String getFirstJoinForBaseSelectSql() {
		return super.getFirstJoinForBaseSelectSql();
	}

	protected String getBaseSelectParams(){
		return  " tblshoppingcartrequesttype.description,tblshoppingcartrequesttype.name,tblshoppingcartrequesttype.requesttypeid";
		 
	}
	
	protected String getBaseSelectCondition(){
		return  " from tblshoppingcartrequesttype";
	}

	/**
	 * Consumes three values in select order: description, name, id. A null id leaves the object's
	 * id as it was; any other Number is stored as a double, so an id of 7 becomes 7.0.
	 */
	protected Object makeObject(Object boTypeValue, Iterator iterator){
		PaymentGatewayRequestTypeInfo object= (PaymentGatewayRequestTypeInfo) boTypeValue;
		Number number = null;
		object.setDescription((String)iterator.next());
		object.setName((String)iterator.next());
		number =(Number)iterator.next();
		if (number != null){
		object.setRequestTypeID(number.doubleValue());
		}
		return object;
	}

	protected Object getNewObject(){
		return new PaymentGatewayRequestTypeInfo();
	}

	protected Collection getDeleteSqls(Collection collection){
		Collection sqlCollection = new Vector();
		String condition=getWithCondition(collection,"or",getFieldAlias());
		sqlCollection.add(new StringBuffer("delete from tblshoppingcartrequesttype where ").append(condition).toString());
		return sqlCollection;
	}

	protected Collection getInsertSqls(Object boTypeValue){
		Collection sqls = new Vector();
		PaymentGatewayRequestTypeInfo requestType = (PaymentGatewayRequestTypeInfo) boTypeValue;
		StringBuffer sqlBuffer=new StringBuffer("insert into tblshoppingcartrequesttype (  description,name,requesttypeid ) values (");
		sqlBuffer.append(str(requestType.getDescription()))
			.append(", ").append(str(requestType.getName()))
			.append(", ").append(str(requestType.getRequestTypeID()))
			.append(" )");
		sqls.add(sqlBuffer.toString());
		return sqls;
	}
}
