/*
 * Maps MerchantLoginInfo objects to tblmerchantloginrel rows and adds two direct operations on
 * login names. checkDuplicateLoginName counts rows with a given login name, and deleteDealerLogin
 * removes rows by login name in one statement. The insert, delete and row-mapping methods supply
 * SQL and mapping keyed on merchantid, and an info's dealer ID is stored in and read back from
 * that column.
 */
package jisp.paymentgw.server;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import jisp.base.server.IServerContext;
import jisp.base.server.JISPTranHelper;
import jisp.paymentgw.MerchantLoginInfo;

public class MerchantLoginHelper extends JISPTranHelper {
    public MerchantLoginHelper(IServerContext aServerContext) {
	super(aServerContext);
    }

	/**
	 * Returns false for a null name without querying. Otherwise it runs select count(*) and reads
	 * the first cell of the first row, so a count of 2 gives true, while 0 or an empty result
	 * gives false.
	 */
	public boolean checkDuplicateLoginName(String aLoginName){
		boolean bResult = false;

		if(aLoginName != null){
			int count = 0;
			StringBuffer aLoginNameSql = new StringBuffer()
				.append("tblmerchantloginrel.loginname=").append(str(aLoginName));

			Vector aCountVector = fireSqlQuery(
							new StringBuffer(" select count(*) from tblmerchantloginrel where ")
								.append(aLoginNameSql)
								.toString());

			if (aCountVector != null && !aCountVector.isEmpty()) {
				   Vector aRow = (Vector) aCountVector.elementAt(0);

				   if (aRow != null && !aRow.isEmpty()) {
				  	 Number aNum = (Number) aRow.elementAt(0);
				  	 count = aNum.intValue();
				   }
			}

			if(count >0){
				bResult = true;
			}
		}
		return bResult;
	}

	/**
	 * The loginname conditions are joined with " or " and the delete runs immediately; the return
	 * value is whatever fireUpdate reports.
	 */
	public int deleteDealerLogin(Collection aLoginNames) {
	String aDeleteCondition = getWithCondition(aLoginNames, " or ", "tblmerchantloginrel.loginname");

	return fireUpdate(
	    new StringBuffer(" delete from tblmerchantloginrel where ").append(aDeleteCondition).toString());
	}

    protected String getBaseSelectCondition() {
	return " from tblmerchantloginrel";
    }

    protected String getBaseSelectParams() {
	return " tblmerchantloginrel.merchantid,tblmerchantloginrel.encryptiontype,tblmerchantloginrel.loginname,tblmerchantloginrel.password,tblmerchantloginrel.logintype";
    }

    public Collection getCollectionByLoginName(String aLoginName) {
	return getCollectionWithCondition(new StringBuffer(" tblmerchantloginrel.loginname=").append(str(aLoginName)).toString());
    }

    /**
     * Unlike deleteDealerLogin, this path matches rows on merchantid.
     */
    protected Collection getDeleteSqls(Collection aMerchantIDs) {
	Collection aList = new Vector();
	String aDeleteCondition = getWithCondition(aMerchantIDs, "or", getFieldAlias());

	aList.add(new StringBuffer("delete from tblmerchantloginrel where ").append(aDeleteCondition).toString());

	return aList;
    }

    protected String getFieldAlias() {
	return "tblmerchantloginrel.merchantid";
    }

    protected String getFirstJoinForBaseSelectSql() {
	return super.getFirstJoinForBaseSelectSql();
    }

    protected Collection getInsertSqls(Object aObject) {
	Collection aList = new Vector();
	MerchantLoginInfo aDLInfo = (MerchantLoginInfo) aObject;

	// The column order matches getBaseSelectParams, and the dealer ID fills merchantid.
	aList.add(new StringBuffer(
	    "insert into tblmerchantloginrel (  merchantid,encryptiontype,loginname,password,logintype ) values (").append(str(aDLInfo.getDealerID())).
	    append(", ").
	    append(str(aDLInfo.getEncryptionType())).append(", ").

	    append(str(aDLInfo.getLoginName())).append(", ").

	    append(str(aDLInfo.getPassword())).append(" , ").append(str(aDLInfo.getLoginType())).append(" )"). // login type
	    toString());

	return aList;
    }

    protected Object getKey(Object aObject) {
	return ((MerchantLoginInfo) aObject).getLoginName();
    }

    protected Object getNewObject() {
	return new MerchantLoginInfo();
    }

    protected Collection getUpdateSqls(Object aObject) {
	Collection aList = new Vector();
	return aList;
    }

    /**
     * Reads five values in select order. encryptiontype arrives as a Number and is narrowed with
     * intValue, and a null there leaves the info's current value.
     */
    protected Object makeObject(Object aResultObj, Iterator aSetOfValue) {
	MerchantLoginInfo aDLRInfo = (MerchantLoginInfo) aResultObj;
	Number num = null;

	aDLRInfo.setDealerID((String) aSetOfValue.next());
	num = (Number) aSetOfValue.next();

	if (num != null) {
	    aDLRInfo.setEncryptionType(num.intValue());
	}

	aDLRInfo.setLoginName((String) aSetOfValue.next());
	aDLRInfo.setPassword((String) aSetOfValue.next());
	aDLRInfo.setLoginType((String) aSetOfValue.next());

	return aDLRInfo;
    }
}
