/*
 * Supplies the SQL pieces the JISPTranHelper base class uses for CVMSSystemClientInfo rows of
 * tblcvmssystemclient, each holding an encryption type, a login name and a password. makeObject
 * reads each selected row in the column order of getBaseSelectParams, and getInsertSqls writes the
 * same three columns in the same order. Updates produce no statements, and getKey and
 * getFieldAlias both return null, so the delete statement takes its column from that null alias.
 */
package jisp.paymentgw.server;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import jisp.base.server.IServerContext;
import jisp.base.server.JISPTranHelper;
import jisp.paymentgw.CVMSSystemClientInfo;

/**
* System client helper.
* 
*/

public class CVMSSystemClientHelper extends JISPTranHelper {
	public CVMSSystemClientHelper(IServerContext serverContext) {
		super( serverContext );
	}
	
	/**
     * @see eleclipse.util.db.AbstractBaseHelper#getBaseSelectCondition()
     */
    protected String getBaseSelectCondition() {
         return " from tblcvmssystemclient";
    }
    
    /**
     * @see eleclipse.util.db.AbstractBaseHelper#getBaseSelectParams()
     */
    protected String getBaseSelectParams() {
       // makeObject reads these three columns in this order, so changes here must be mirrored
       // there.
       return " tblcvmssystemclient.encryptiontype,tblcvmssystemclient.loginname,tblcvmssystemclient.password";
    }
    
    /**
     * @see eleclipse.util.db.AbstractBaseHelper#getDeleteSqls(java.util.Collection)
     */
    protected Collection getDeleteSqls(Collection p_arrKeys) {
         Collection sqls = new Vector();
            // The per-key tests are joined with "or" on the column that getFieldAlias names.
            String condition = getWithCondition(p_arrKeys, "or", getFieldAlias());
            sqls.add(new StringBuffer("delete from tblcvmssystemclient where ").append(condition).toString());
            return sqls;
    }
    
    /**
     * @see eleclipse.util.db.AbstractBaseHelper#getFieldAlias()
     */
    protected String getFieldAlias() {
      return null;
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
        Collection sqls = new Vector();
        CVMSSystemClientInfo cvmssystemclient = (CVMSSystemClientInfo)pObj;
        // Values follow the column list: encryption type, login name, then password.
        sqls.add(new StringBuffer("insert into tblcvmssystemclient (  encryptiontype,loginname,password ) values (")
                        .append(str(cvmssystemclient.getEncryptionType()))
                        .append(", ")
                        .append(str(cvmssystemclient.getLoginName()))
                        .append(", ")
                        .append(str(cvmssystemclient.getPassword()))
                        .append(" )").toString());
        return sqls;
    }
    
    /**
     * @see eleclipse.util.db.AbstractBaseHelper#getKey(java.lang.Object)
     */
    protected Object getKey(Object pObj) {
      // Rows have no key object for the base class.
      return null;
    }
    
    /**
     * @see eleclipse.util.db.AbstractBaseHelper#getNewObject()
     */
    protected Object getNewObject() {
        return new CVMSSystemClientInfo();
    }
    
    /**
     * @see eleclipse.util.db.AbstractBaseHelper#getUpdateSqls(java.lang.Object)
     */
    protected Collection getUpdateSqls(Object pObj) {
        // Callers asking for an update receive an empty collection, so nothing is executed.
        Collection sqls = new Vector();

      // updates are not supported; no statements are produced
           return sqls;
    }
    
    /**
     * @see eleclipse.util.db.AbstractBaseHelper#makeObject(java.lang.Object, java.util.Iterator)
     */
    protected Object makeObject(Object pObj, Iterator pIterator) {
    	CVMSSystemClientInfo cvmssystemclient = (CVMSSystemClientInfo)pObj;
        // The encryption type arrives as a Number and is stored as a double. A null value leaves
        // the field as the new object set it.
        Number encryptionType = (Number)pIterator.next();
        if(encryptionType != null)
        {
        	cvmssystemclient.setEncryptionType(encryptionType.doubleValue());
        }
        cvmssystemclient.setLoginName((String)pIterator.next());
        cvmssystemclient.setPassword((String)pIterator.next());
        
        return cvmssystemclient;
    }
}
