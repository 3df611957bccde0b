/*
 * Persists ProcessStausInfo rows in TBLPROCESSSTATUS, keyed by process name, through the
 * SQL-building hooks of JISPTranHelper. The select column list fixes the order in which makeObject
 * reads values. The insert and update statements use the same three date columns plus the name.
 * getKey and getFieldAlias both point at processname, which also drives the delete condition.
 */
package jisp.paymentgw.server;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import jisp.base.server.IServerContext;
import jisp.base.server.JISPTranHelper;
import jisp.paymentgw.ProcessStausInfo;

public class ProcessStausHelper extends JISPTranHelper {
	public ProcessStausHelper(IServerContext serverContext) {
		super(serverContext);
	}
	
	/**
	 * The process name is the key; getUpdateSqls matches rows on the same column.
	 */
	protected Object getKey(Object boTypeValue){
		ProcessStausInfo processStatus = (ProcessStausInfo) boTypeValue;
		return processStatus.getProcessName();
	}
	
	/**
	 * One statement rewrites the three dates of the row whose processname equals the object's
	 * name. The name itself is never changed, so renaming a process takes a delete and an insert.
	 */
	protected Collection getUpdateSqls(Object boTypeValue){
		 Vector sqls = new Vector() ;
		 ProcessStausInfo processStatus = (ProcessStausInfo) boTypeValue ;
		 sqls.add (new StringBuffer("update  TBLPROCESSSTATUS  set   ")
			.append("  lastprocessdate = ").append(str (processStatus.getLastProcessDate())).append(", ")
			.append("  lastrundate = ").append(str (processStatus.getLastRunDate())).append(", ")
			.append("  nextprocessdate = ").append(str (processStatus.getNextProcessDate()))
			.append(" WHERE (")
			.append("  processname = ").append(str (processStatus.getProcessName())).append(") ")
		.toString()) ;
		 return sqls ;
	}

	protected String getFieldAlias(){
		return "TBLPROCESSSTATUS.processname";		
	}

	protected String getFirstJoinForBaseSelectSql() {
		return super.getFirstJoinForBaseSelectSql();
	}

	protected String getBaseSelectParams(){
		return  " TBLPROCESSSTATUS.lastprocessdate,TBLPROCESSSTATUS.lastrundate,TBLPROCESSSTATUS.nextprocessdate,TBLPROCESSSTATUS.processname";
		 
	}
	
	protected String getBaseSelectCondition(){
		return  " from TBLPROCESSSTATUS";
	}

	/**
	 * Values must arrive in select order: three Dates, then the name. Reordering
	 * getBaseSelectParams without this method would cast the wrong values.
	 */
	protected Object makeObject(Object boTypeValue, Iterator iterator){
		ProcessStausInfo object= (ProcessStausInfo) boTypeValue;
		object.setLastProcessDate((Date)iterator.next());
		object.setLastRunDate((Date)iterator.next());
		object.setNextProcessDate((Date)iterator.next());
		object.setProcessName((String)iterator.next());
		return object;
	}

	protected Object getNewObject(){
		return new ProcessStausInfo();
	}

	protected Collection getDeleteSqls(Collection collection){
		Collection sqlCollection = new Vector();
		// getWithCondition is given the 'or' connector and the processname alias, and its result
		// becomes the whole where clause of one delete statement.
		String condition=getWithCondition(collection,"or",getFieldAlias());
		sqlCollection.add(new StringBuffer("delete from TBLPROCESSSTATUS where ").append(condition).toString());
		return sqlCollection;
	}

	protected Collection getInsertSqls(Object boTypeValue){
		Collection sqls = new Vector();
		ProcessStausInfo processStatus = (ProcessStausInfo) boTypeValue;
		StringBuffer sqlBuffer=new StringBuffer("insert into TBLPROCESSSTATUS (  lastprocessdate,lastrundate,nextprocessdate,processname ) values (");
		sqlBuffer.append(str(processStatus.getLastProcessDate()))
			.append(", ").append(str(processStatus.getLastRunDate()))
			.append(", ").append(str(processStatus.getNextProcessDate()))
			.append(", ").append(str(processStatus.getProcessName()))
			.append(" )");
		sqls.add(sqlBuffer.toString());
		return sqls;
	}
}
