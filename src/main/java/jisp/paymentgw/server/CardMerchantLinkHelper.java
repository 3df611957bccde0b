/*
 * Stores and looks up links between a merchant's user id and a card account number in
 * tblcardmerchantlink. The update targets rows by the merchant and merchantuserid pair. Reads pass
 * a merchant and user filter to getCollectionWithCondition, and makeObject fills each object in
 * select-list order. Inserts write all five columns, and updates replace only the account number
 * and password while the database sets lastmodified. Two direct queries answer whether a
 * merchant's account number is already linked, returning the linked user id, and whether a
 * merchant user already has any link.
 */
package jisp.paymentgw.server;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import jisp.base.server.IServerContext;
import jisp.base.server.JISPTranHelper;
import jisp.paymentgw.CardMerchantLinkInfo;

/**
 * Helper which handles links between merchant users and card accounts.
 * 
 */

public class CardMerchantLinkHelper extends JISPTranHelper {

    public CardMerchantLinkHelper(IServerContext p_serverContext) {
	super(p_serverContext);
    }

    /**
     * @see eleclipse.util.db.AbstractBaseHelper#getBaseSelectCondition()
     */
    protected String getBaseSelectCondition() {
	return " from tblcardmerchantlink";
    }

    /**
     * @see eleclipse.util.db.AbstractBaseHelper#getBaseSelectParams()
     */
    protected String getBaseSelectParams() {
	// makeObject reads these five columns in this order. Keep the two in step.
	return " tblcardmerchantlink.merchant, tblcardmerchantlink.merchantuserid, tblcardmerchantlink.accountno, tblcardmerchantlink.password,tblcardmerchantlink.lastmodified";
    }

    /**
     * @see eleclipse.util.db.AbstractBaseHelper#getDeleteSqls(java.util.Collection)
     */
    protected Collection getDeleteSqls(Collection p_arrKeys) {
	Vector vctDeleteSqls = new Vector();
	// The per-key tests are joined with "or" on the column that getFieldAlias names.
	String strWh = getWithCondition(p_arrKeys, "or", getFieldAlias());
	vctDeleteSqls.add(new StringBuffer("delete from tblcardmerchantlink where ").append(strWh)
		.toString());
	return vctDeleteSqls;

    }

    /**
     * @see eleclipse.util.db.AbstractBaseHelper#getFieldAlias()
     */
    protected String getFieldAlias() {
	return "";
    }

    /**
     * @see eleclipse.util.db.AbstractBaseHelper#getFirstJoinForBaseSelectSql()
     */
    protected String getFirstJoinForBaseSelectSql() {
	return super.getFirstJoinForBaseSelectSql();
    }

    /**
     * @see eleclipse.util.db.AbstractBaseHelper#getInsertSqls(java.lang.Object)
     */
    protected Collection getInsertSqls(Object pObj) {
	Vector vctInsertSqls = new Vector();
	CardMerchantLinkInfo cardInfo = null;

	cardInfo = (CardMerchantLinkInfo) pObj;

	StringBuffer strCardInsert = new StringBuffer();
	// The values match the column list, with lastmodified taken from the info object rather than
	// set by the database.
	strCardInsert.append("insert into tblcardmerchantlink (  merchant, merchantuserid, accountno,password,lastmodified ) values (")
		.append(str(cardInfo.getMerchant())).append(", ").append(
			str(cardInfo.getMerchantUserID())).append(", ").append(
			str(cardInfo.getAccountNo())).append(", ").append(
			str(cardInfo.getPassword())).append(", ").append(

			str(cardInfo.getLastModifiedDate())).append(" )");

	vctInsertSqls.add(strCardInsert.toString());

	return vctInsertSqls;
    }

    /**
     * @see eleclipse.util.db.AbstractBaseHelper#getNewObject()
     */
    protected Object getNewObject() {
	return new CardMerchantLinkInfo();
    }

    public Collection getCardMerchantLinkInfo(String p_merchant,
	    String p_userid) {
	StringBuffer sbCond = new StringBuffer();
	// Returns every link row for the merchant and user pair as CardMerchantLinkInfo objects.
	sbCond.append(" tblcardmerchantlink.merchant = ")
		.append(str(p_merchant)).append(" and tblcardmerchantlink.merchantuserid = ").append(
			str(p_userid));
	return getCollectionWithCondition(sbCond.toString());
    }

    /**
     * @see eleclipse.util.db.AbstractBaseHelper#getUpdateSqls(java.lang.Object)
     */
    protected Collection getUpdateSqls(Object pObj) {
	Vector vctUpdateSqls = new Vector();
	CardMerchantLinkInfo cardMercLinkInfo = null;
	cardMercLinkInfo = (CardMerchantLinkInfo) pObj;

	StringBuffer strbUpdate = new StringBuffer();

	// Only accountno and password change, and the merchant and merchantuserid pair picks the row.
	// lastmodified is set to the database's sysdate, so the info object's date is ignored.
	strbUpdate.append("update  tblcardmerchantlink  set accountno = ")
		.append(str(cardMercLinkInfo.getAccountNo()))
		.append(", password = ").append(
			str(cardMercLinkInfo.getPassword()))
		.append(", lastmodified = sysdate where (merchant = ")
		.append(str(cardMercLinkInfo.getMerchant()))
		.append(" and merchantuserid = ").append(str(cardMercLinkInfo.getMerchantUserID()))
		.append(") ");
	vctUpdateSqls.add(strbUpdate.toString());

	return vctUpdateSqls;
    }

    /**
     * @see eleclipse.util.db.AbstractBaseHelper#makeObject(java.lang.Object,
     *      java.util.Iterator)
     */
    protected Object makeObject(Object pObj, Iterator pIterator) {
	// The order of the next() calls must match getBaseSelectParams, or values land in the wrong
	// fields.
	CardMerchantLinkInfo cardMercLinkInfo = (CardMerchantLinkInfo) pObj;

	cardMercLinkInfo.setMerchant((String) pIterator.next());
	cardMercLinkInfo.setMerchantUserID((String) pIterator.next());
	cardMercLinkInfo.setAccountNo((String) pIterator.next());
	cardMercLinkInfo.setPassword((String) pIterator.next());
	cardMercLinkInfo.setLastModifiedDate((Date) pIterator.next());

	return cardMercLinkInfo;
    }

    /**
     * @return merchant user id linked to the given account number, or "null"
     *         if none is found
     */

    public String checkExistingCardLink(String p_merchantID, String p_accountNo) {
	// A miss returns the text "null", so callers must compare against that string. A matching row
	// whose merchantuserid is SQL null would give a Java null instead.
	String strUserID = "null";

    	StringBuffer sbSql = new StringBuffer();

    	// The account number is matched here; checkExistingUserLink matches on merchantuserid.
    	sbSql.append("select merchantuserid from tblcardmerchantlink where merchant = ").append(
    			str(p_merchantID)).append(" and accountno = ").append(
    			str(p_accountNo));

    	// Returns the first value of the first non-empty row, and any further matching rows are
    	// ignored.
    	Vector vctResult = fireSqlQuery(sbSql.toString());
	if (vctResult != null && !vctResult.isEmpty()) {
	    for (Iterator iterator = vctResult.iterator(); iterator.hasNext();) {
		Collection listResult = (Collection) iterator.next();

		if (listResult != null && !listResult.isEmpty()) {
		    for (Iterator iterator2 = listResult.iterator(); iterator2
			    .hasNext();) {
			strUserID = (String) iterator2.next();
			return strUserID;
		    }

		}

	    }

	}
	return strUserID;
    }

    /**
     * Returns true when the merchant already has a link row for this user name, whatever account
     * number it holds.
     */
    public boolean checkExistingUserLink(String p_merchantID, String p_userName) {
	boolean isCardAvailable = false;

    	StringBuffer sbSql = new StringBuffer();

    	sbSql.append("select accountno from tblcardmerchantlink where merchant = ").append(
    			str(p_merchantID)).append(" and merchantuserid = ").append(
    			str(p_userName));

    	Vector vctResult = fireSqlQuery(sbSql.toString());
	if (vctResult != null && !vctResult.isEmpty()) {
	    for (Iterator iterator = vctResult.iterator(); iterator.hasNext();) {
		Collection listResult = (Collection) iterator.next();

		if (listResult != null && !listResult.isEmpty()) {
		    for (Iterator iterator2 = listResult.iterator(); iterator2
			    .hasNext();) {
			// Any non-empty row sets true. The break leaves only the inner loop, and later rows
			// cannot reset the flag.
			isCardAvailable = true;
			break;
		    }

		}

	    }

	}
	return isCardAvailable;
    }
}
