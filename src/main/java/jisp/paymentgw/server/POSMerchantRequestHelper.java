/*
 * Records requests made by merchant terminals in tblposmerchantrequest and maps them to
 * POSMerchantRequestInfo objects through the same JISPTranHelper hooks as the merchant helper. A
 * request is inserted with a generated id, no response code and the database's current time.
 * updateResponseCode later fills in the outcome, and getLast10Requests reads back recent requests
 * whose code is 0. The select column list and makeObject must stay in the same six-column order.
 */
package jisp.paymentgw.server;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import jisp.base.server.IServerContext;
import jisp.base.server.JISPTranHelper;
import jisp.paymentgw.POSMerchantRequestInfo;

public class POSMerchantRequestHelper extends JISPTranHelper
{

    public POSMerchantRequestHelper(IServerContext ctx)
    {
        super(ctx);
    }


	protected String getBaseSelectCondition() {
		return " from tblposmerchantrequest" ;
	}

	protected String getBaseSelectParams() {
		return
			" tblposmerchantrequest.requestid, " +
			"tblposmerchantrequest.merchantid, " +
			"tblposmerchantrequest.terminalid, " +
			"tblposmerchantrequest.requesttype," +
			"tblposmerchantrequest.responsecode," +
			"tblposmerchantrequest.requestdate" ;

	}

	protected Collection getDeleteSqls(Collection keys) {
		Vector sqls = new Vector();
		String whereConditionIn = getWithCondition(keys, "or", getFieldAlias());

		sqls.add("delete from tblposmerchantrequest where " +  whereConditionIn);
		return sqls;
	}

	protected String getFieldAlias() {
		return "tblposmerchantrequest.requestid";
	}

	protected String getFirstJoinForBaseSelectSql() {
		return super.getFirstJoinForBaseSelectSql();
	}

	protected Collection getInsertSqls(Object input) {
		Vector sqls = new Vector();
		POSMerchantRequestInfo posMerchantRequestInfo = (POSMerchantRequestInfo) input;
		// Ids come from getNextPrimaryKey with POSR and 15; a null id leaves the list empty and
		// the object unchanged.
		String requestID = getNextPrimaryKey("tblposmerchantrequest", "requestid", "POSR", 15);

		if ( requestID != null) {
			posMerchantRequestInfo.setRequestID(requestID);
			// responsecode starts as null, and requestdate is taken from the database clock
			// through sysdate, not from the object.
			sqls.add("insert into tblposmerchantrequest" +
					" ( requestid, merchantid, terminalid, requesttype, responsecode, requestdate) values ("
					+ str(requestID) + ", " +
					str(posMerchantRequestInfo.getMerchantID()) + ", " +
					str(posMerchantRequestInfo.getTerminalID()) + ", " +
					str(posMerchantRequestInfo.getRequestType()) + "," +
					"null,sysdate" +
					")");
		}

		return sqls;
	}

	protected Object getKey(Object input) {
		POSMerchantRequestInfo posMerchantRequestInfo = (POSMerchantRequestInfo) input;

		// requestid is both the generic key and the delete column returned by getFieldAlias.
		return (posMerchantRequestInfo.getRequestID());
	}

	protected Object getNewObject() {
		return new POSMerchantRequestInfo();
	}

	// This method returns Collection of POSMerchantRequestInfo for a requestid
	public Collection getPOSMerchantRequestInfoByID(String requestid) {
		Collection posMerchantRequestInfo = null;

		String condition = " tblposmerchantrequest.requestid = " + str(requestid) ;

		posMerchantRequestInfo = getCollectionWithCondition(condition);
		return (posMerchantRequestInfo);
	}

	public Collection getPOSMerchantRequestInfoByMerchantIDTerminalID(String merchantid, String terminalid) {
		Collection posMerchantRequestInfo = null;

		// Both columns must match, and every request for that pair comes back, with no ordering
		// added here.
		String condition = " tblposmerchantrequest.merchantid = " + str(merchantid) + " and" +
					" tblposmerchantrequest.terminalid = " + str(terminalid) ;

		posMerchantRequestInfo = getCollectionWithCondition(condition);
		return (posMerchantRequestInfo);
	}


	protected Collection getUpdateSqls(Object input) {
		Vector sqls = new Vector();
		POSMerchantRequestInfo posMerchantRequestInfo = null;

		posMerchantRequestInfo = (POSMerchantRequestInfo) input;

        // Every generic update also resets requestdate to the current database time, so the stored
        // date becomes the time of the last update; updateResponseCode changes only the code and
        // keeps the original date.
        sqls.add("update  tblposmerchantrequest " +
                    	" set merchantid= "			+ str(posMerchantRequestInfo.getMerchantID())
						+ ", "          			+ "  terminalid = " 	+ str(posMerchantRequestInfo.getTerminalID())
						+ ", requesttype = " 		+ str(posMerchantRequestInfo.getRequestType())
						+ ", responsecode = " 		+ str(posMerchantRequestInfo.getResponseCode())
						+ ", requestdate = sysdate"
                        + " WHERE ("     			+ "  requestid = "	+ str(posMerchantRequestInfo.getRequestID())
                        + ") " );

		return (sqls);
	}

	protected Object makeObject(Object input, Iterator itr) {
		POSMerchantRequestInfo posMerchantRequestInfo = null;

		posMerchantRequestInfo = (POSMerchantRequestInfo) input;
		// Columns are read in the order of getBaseSelectParams: id, merchant, terminal, type,
		// response code, date.
		posMerchantRequestInfo.setRequestID((String)itr.next());
		posMerchantRequestInfo.setMerchantID((String)itr.next());
		posMerchantRequestInfo.setTerminalID((String)itr.next());
		posMerchantRequestInfo.setRequestType((String)itr.next());
		// responsecode is null until a response has been recorded
		String responseCode = (String)itr.next();
		if (responseCode != null) {
			// The code is read as text and parsed, so a stored value that is not whole-number text
			// makes parseInt throw NumberFormatException.
			posMerchantRequestInfo.setResponseCode(Integer.parseInt(responseCode));
		}
		// requestdate is cast to java.util.Date as returned in the row.
		posMerchantRequestInfo.setRequestDate((Date)itr.next());

		return (posMerchantRequestInfo);
	}

	// This method changes the responsecode for the supplied requestid
	// No validation is carried out
	public int updateResponseCode(String requestid, int responsecode) {
		int r = 0;

		// Only responsecode is written, here from the int through the str helper, and requestdate
		// is kept.
		r = fireUpdate("update tblposmerchantrequest " +
						"set responsecode = " + str(responsecode) +
						" where requestid = " + str(requestid));

		return (r);
	}

	public Collection getLast10Requests(String merchantid, String terminalid) {
		Collection coll = null;

		// Sorting happens in the inner query and rownum is applied outside it, because rownum is
		// assigned before an ORDER BY in the same query. This gives the newest 10 requests with
		// response code 0, leaves out those still holding a null code, and returns requestid,
		// requesttype and requestdate per row.
		coll = fireSqlQuery(" select * from" +
							" (select requestid, requesttype, requestdate from tblposmerchantrequest" +
							" where merchantid = " + str(merchantid) +
							" and terminalid = " + str(terminalid) +
							" and responsecode=0" +
							" order by requestdate desc)" +
							" where rownum <=10 " );

		return (coll);
	}

}
