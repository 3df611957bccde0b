/*
 * Maps MerchantEmailRelationInfo objects to tblmerchantemailrel rows, one per merchant, holding
 * the last email date, last run date and next email date. The select list, the insert columns and
 * makeObject all use the same order: lastemaildate, lastrundate, merchantid, nextemaildate.
 * updateNextEmailDate is the only statement here that changes an existing row.
 */
package jisp.paymentgw.server;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import jisp.base.server.IServerContext;
import jisp.base.server.JISPTranHelper;
import jisp.paymentgw.MerchantEmailRelationInfo;

// DBTABLE Name : tblmerchantemailrel

public class MerchantEmailRelationHelper extends JISPTranHelper {
	public MerchantEmailRelationHelper(IServerContext aServerContext) {
		super(aServerContext);
	}

	protected String getBaseSelectCondition() {
		return " from tblmerchantemailrel";
	}

	protected String getBaseSelectParams() {
		return " tblmerchantemailrel.lastemaildate,tblmerchantemailrel.lastrundate,tblmerchantemailrel.merchantid,tblmerchantemailrel.nextemaildate";
	}

	/**
	 * Deletes rows whose merchantid equals any of the given IDs, with the conditions joined by or.
	 */
	protected Collection getDeleteSqls(Collection aMerchantIDs) {
		Collection aList = new Vector();
		String aDeleteCondition = getWithCondition(aMerchantIDs, "or", getFieldAlias());
		aList.add(new StringBuffer("delete from tblmerchantemailrel where ").append(aDeleteCondition).toString());
		return aList;
	}

	protected String getFieldAlias() {
		return "tblmerchantemailrel.merchantid";
	}

	protected String getFirstJoinForBaseSelectSql() {
		return super.getFirstJoinForBaseSelectSql();
	}
	 protected Collection getInsertSqls(Object aObject)
    {
        Collection aList = new Vector();
        MerchantEmailRelationInfo aMERInfo = (MerchantEmailRelationInfo) aObject;

        // The column order matches getBaseSelectParams, so a reloaded row fills the same fields it
        // was written from.
        aList.add(new StringBuffer(
            "insert into tblmerchantemailrel (  lastemaildate,lastrundate,merchantid,nextemaildate ) values (").
            append(str(aMERInfo.getLastEmailDate())).append(", ").

            append(str(aMERInfo.getLastRunDate())).append(", ").

            append(str(aMERInfo.getMerchantID())).append(", ").

            append(str(aMERInfo.getNextEmailDate())).append(" )").toString());

        return aList;
    }


	protected Object getKey(Object aObject) {
		return null;
	}

	protected Object getNewObject() {
		return new MerchantEmailRelationInfo();
	}

	/**
	 * Empty; existing rows are changed through updateNextEmailDate instead.
	 */
	protected Collection getUpdateSqls(Object aObject) {
		Collection aList = new Vector();
		return aList;
	}

	/**
	 * Consumes four values in select order; adding or moving a column in getBaseSelectParams would
	 * shift every later field.
	 */
	protected Object makeObject(Object aResultObj, Iterator aSetOfValue) {
		MerchantEmailRelationInfo emailInfo = (MerchantEmailRelationInfo) aResultObj;

		emailInfo.setLastEmailDate((Date) aSetOfValue.next());
		emailInfo.setLastRunDate((Date) aSetOfValue.next());
		emailInfo.setMerchantID((String) aSetOfValue.next());
		emailInfo.setNextEmailDate((Date) aSetOfValue.next());

		return emailInfo;
	}

	/**
	 * Builds nextemaildate from the day after getDate(), formatted as dd/mm/yyyy with a 00:00:00
	 * time appended, and sets both lastrundate and lastemaildate to getDate(). The statement runs
	 * immediately rather than being collected, and fireUpdate's result is returned.
	 */
	public int updateNextEmailDate(String aMerchantID){

    	return fireUpdate(  new StringBuffer(" update tblmerchantemailrel set ")
    					.append(" nextemaildate ="). append("to_date(to_char(getDate()+1,'dd/mm/yyyy')||'00:00:00','dd/mm/yyyy hh24:mi:ss'), ")
    					.append("lastrundate=getdate(), lastemaildate = getDate() where merchantid =")
    					.append(str(aMerchantID))
    					.toString());

    }
}
