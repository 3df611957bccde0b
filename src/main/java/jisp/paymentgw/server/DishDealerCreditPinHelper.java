/*
 * Looks up the dealer ID stored in tblcdinfo, through cvms_user_link, for a given serial ID.
 */
package jisp.paymentgw.server;

import java.util.Collection;
import java.util.Iterator;

import jisp.base.server.IServerContext;
import jisp.base.server.JISPTranHelper;

public class DishDealerCreditPinHelper extends JISPTranHelper {

	public DishDealerCreditPinHelper(IServerContext serverContext) {
		super(serverContext);
		
	}
	public String getDealerIDBySID(String sid) {
		String did = "" ;
		String sql = "select tblcdinfo.dealerid from tblcdinfo@cvms_user_link " 
					+ "where tblcdinfo.serialid = "	+ str(sid) ;
		Collection collection = fireSqlQuery(sql);
		// Walks every column of every returned row and keeps the last value, trimmed. With no
		// rows, the result stays the empty string.
		if(collection != null && !collection.isEmpty()){
			for (Iterator iterator = collection.iterator(); iterator.hasNext();) {
				Collection result = (Collection) iterator.next();
					for (Iterator iterator2 = result.iterator(); iterator2.hasNext();) {
						Object object = iterator2.next();
						did = object.toString().trim() ;
					}	
			}
		}
			return did;
	}
}
