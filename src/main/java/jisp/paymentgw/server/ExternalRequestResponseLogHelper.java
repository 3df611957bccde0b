/*
 * Maps ExternalRequestResponseLogInfo objects to rows of tblexternalrequestresponse for the
 * JISPTranHelper base class. It supplies the select column list, the FROM clause, insert and
 * delete SQL, the key and a fresh info object, and makeObject turns one selected row back into an
 * info. The column order in getBaseSelectParams is the order in which makeObject consumes values,
 * so the two must change together.
 */
package jisp.paymentgw.server;

import eleclipse.util.PrimaryKeyInfo;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import jisp.base.server.IServerContext;
import jisp.base.server.JISPTranHelper;
import jisp.paymentgw.ExternalRequestResponseLogInfo;

// DBTABLE Name : tblexternalrequestresponse

public class ExternalRequestResponseLogHelper extends JISPTranHelper {
	public ExternalRequestResponseLogHelper(IServerContext aServerContext) {
		super(aServerContext);
	}

	protected String getBaseSelectCondition() {
		return " from tblexternalrequestresponse";
	}

	protected String getBaseSelectParams() {
		return " tblexternalrequestresponse.pknumber,tblexternalrequestresponse.pksource,"
				+ "tblexternalrequestresponse.reftransactionid,tblexternalrequestresponse.requestdate, "
				+ "tblexternalrequestresponse.requestlogcomment,tblexternalrequestresponse.requestresponseid,"
				+ "tblexternalrequestresponse.requesttypeid,tblexternalrequestresponse.responsedate, "
				+ "tblexternalrequestresponse.responselogcomment,tblexternalrequestresponse.responsetypeid";
	}

	/**
	 * Keys are OR-joined into conditions on requestresponseid, so two keys give one delete
	 * matching either id.
	 */
	protected Collection getDeleteSqls(Collection aKeys) {
		Collection aList = new Vector();
		String aDeleteCondition = getWithCondition(aKeys, "or", getFieldAlias());
		aList.add(new StringBuffer("delete from tblexternalrequestresponse where ").append(aDeleteCondition).toString());
		return aList;
	}

	protected String getFieldAlias() {
		return "tblexternalrequestresponse.requestresponseid";
	}

	protected String getFirstJoinForBaseSelectSql() {
		return super.getFirstJoinForBaseSelectSql();
	}

	protected Collection getInsertSqls(Object aObject) {
		Collection aCollections = new Vector();
		PrimaryKeyInfo aPKInfo = null;
		ExternalRequestResponseLogInfo logInfo = (ExternalRequestResponseLogInfo) aObject;

		// The new requestresponseid and its pknumber and pksource parts all come from one
		// PrimaryKeyInfo. If none is returned, the collection comes back empty and nothing is
		// inserted.
		aPKInfo = getNextPrimaryKeyObject("tblexternalrequestresponse",
				"requestresponseid", 15);

		if (aPKInfo != null) {
			// Each value is rendered by str and appended in the same order as the column list
			// above it.
			aCollections.add(new StringBuffer(
							"insert into tblexternalrequestresponse (  pknumber,"
							+ "pksource,"
							+ "reftransactionid,"
							+ "requestdate, "
							+ "requestlogcomment,"
							+ "requestresponseid,"
							+ "requesttypeid,"
							+ "responsedate, "
							+ "responselogcomment,"
							+ "responsetypeid ) values (")
			.append(str(aPKInfo.getPKNumber()))
			.append(", ")
			.append(str(aPKInfo.getPKPrefix()))
			.append(", ")
			.append(str(logInfo.getRefTransactionID()))
			.append(", ")
			.append(str(logInfo.getRequestDate()))
			.append(", ")
			.append(str(logInfo.getRequestLogComment()))
			.append(", ")
			.append(str(aPKInfo.getPrimaryKey()))
			.append(", ")
			.append(str(logInfo.getRequestTypeID()))
			.append(", ")
			.append(str(logInfo.getResponseDate()))
			.append(", ")
			.append(str(logInfo.getResponseLogComment()))
			.append(", ")
			.append(str(logInfo.getResponseTypeID()))
			.append(" )")
			.toString()
									  );
		}
		return aCollections;

	}

	protected Object getKey(Object aObject) {
		return ((ExternalRequestResponseLogInfo) aObject).getRequestResponseID();
	}

	protected Object getNewObject() {
		return new ExternalRequestResponseLogInfo();
	}

	/**
	 * Produces no update statements; this table gets only insert and delete SQL here.
	 */
	protected Collection getUpdateSqls(Object aObject) {
		Collection aList = new Vector();
		return aList;
	}

	/**
	 * Reads exactly ten values in select-column order. Numeric columns arrive as Number, and a
	 * null leaves the info's own value untouched, while string and date fields are set even when
	 * null.
	 */
	protected Object makeObject(Object aResultObj, Iterator aSetOfValue) {
		ExternalRequestResponseLogInfo logInfo = (ExternalRequestResponseLogInfo) aResultObj;

		Number num = null;

		num = (Number) aSetOfValue.next();

		if (num != null) {
			logInfo.setPKNumber(num.doubleValue());
		}
		logInfo.setPKSource((String) aSetOfValue.next());
		logInfo.setRefTransactionID((String) aSetOfValue.next());
		logInfo.setRequestDate((Date) aSetOfValue.next());
		logInfo.setRequestLogComment((String) aSetOfValue.next());
		logInfo.setRequestResponseID((String) aSetOfValue.next());

		num = (Number) aSetOfValue.next();

		if (num != null) {
			logInfo.setRequestTypeID(num.doubleValue());
		}
		logInfo.setResponseDate((Date) aSetOfValue.next());
		logInfo.setResponseLogComment((String) aSetOfValue.next());

		num = (Number) aSetOfValue.next();

		if (num != null) {
			logInfo.setResponseTypeID(num.doubleValue());
		}

		return logInfo;
	}


}
