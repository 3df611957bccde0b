/*
 * Maps rows of tblpartialreversal to PartialReversalInfo objects and builds the SQL that the
 * JISPTranHelper base runs to select, insert, update and delete them. The select column list and
 * makeObject must keep the same column order, because makeObject pulls values by position from the
 * row iterator. New rows start in status 'P'. updateFailedStatus and updateConfirmedStatus move a
 * row from 'P' to 'F' or 'C', while getUpdateSqls writes any status without that guard.
 */
package jisp.paymentgw.server;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import jisp.base.server.IServerContext;
import jisp.base.server.JISPTranHelper;
import jisp.paymentgw.PartialReversalInfo;

public class PartialReversalHelper  extends JISPTranHelper
{

	public PartialReversalHelper(IServerContext context)
	{
		super(context);
	}
	
	protected String getBaseSelectCondition()
	{			
		return new StringBuffer()
		.append(" from tblpartialreversal")
		 .toString();
	}

	protected String getBaseSelectParams()
	{
		return new StringBuffer()
		.append(" tblpartialreversal.reversalid, tblpartialreversal.merchanttypekey, tblpartialreversal.orderid, tblpartialreversal.reversedamount,tblpartialreversal.status,tblpartialreversal.reversaldate")
		.toString();
	}

	protected java.util.Collection getDeleteSqls(Collection inds)
	{
		Vector sqls = new Vector();
		
		// The keys in inds are matched against the reversalid column returned by getFieldAlias,
		// joined with "or", so one statement removes every listed reversal.
		String cond = getWithCondition(inds, "or", getFieldAlias());
		
		sqls.add(new StringBuffer()
		 	.append("delete from tblpartialreversal where ")
		 	.append(cond)
			.toString());
			
		return sqls;
	}

	protected String getFieldAlias()
	{
		return "tblpartialreversal.reversalid";
	}

	protected String getFirstJoinForBaseSelectSql()
	{
		return super.getFirstJoinForBaseSelectSql();
	}

	protected java.util.Collection getInsertSqls(Object obj)
	{
		Vector sqls = new Vector();
		PartialReversalInfo info = (PartialReversalInfo)obj;
		
		// When no key comes back, no insert statement is added and the returned collection is
		// empty.
		String reversaID = getNextPrimaryKey("tblpartialreversal", "reversalid", "PART", 15);
		if(reversaID != null)
		{
			// The generated key is written back into info, so the caller can read the new
			// reversal's ID after the insert.
			info.setReversalID(reversaID);
			// Status is fixed to 'P' and the date comes from the database's sysdate, so any status
			// or date already set on info is ignored here.
			sqls.add(new StringBuffer()
				.append("insert into tblpartialreversal ")
				.append("(reversalid, merchanttypekey, orderid, reversedamount, status, reversaldate)")
				.append(" values ")
				.append("(")
				.append(str(reversaID)).append(", ")
				.append(str(info.getMerchantTypeKey())).append(", ")
				.append(str(info.getOrderID())).append(", ")
				.append(str(info.getAmount())).append(",")
				.append("'P', sysdate)")
				.toString());
		}
		
		return sqls;
	}

	protected Object getKey(Object obj)
	{
		PartialReversalInfo info = (PartialReversalInfo)obj;
		return info.getReversalID();
	}

	protected Object getNewObject()
	{	
		return new PartialReversalInfo();
	}
	public Collection getPartialReversalInfoByID(String ID)
	{
		// Filters on the merchanttypekey column, not reversalid, so the collection can hold
		// several reversals.
		return getCollectionWithCondition(new StringBuffer().append(" tblpartialreversal.merchanttypekey = ").append(str(ID)).toString());
	}
	
	public Collection getPartialReversalInfoByOrderID(String orderID)
	{
		return getCollectionWithCondition(new StringBuffer().append(" tblpartialreversal.orderid = ").append(str(orderID)).toString());
	}

	protected Collection getUpdateSqls(Object obj)
	{
		Vector sqls = new Vector();
		PartialReversalInfo info = (PartialReversalInfo)obj;
		// Rewrites only the status, keyed by reversalid, and does not require the row to still be
		// 'P' as the two status methods below do.
		sqls.add(new StringBuffer()
			.append("update  tblpartialreversal")
			.append("  set ")
			.append("status = ").append(str(info.getStatus()))
			.append(" WHERE ")
			.append("(")
	        .append("  reversalid = ").append(str(info.getReversalID()))
	        .append(") ")
			.toString());
			
		return sqls;
	}

	protected Object makeObject(Object obj, Iterator data_iter)
	{
		PartialReversalInfo info = (PartialReversalInfo)obj;
		info.setReversalID((String)data_iter.next());
		info.setMerchantTypeKey((String)data_iter.next());
		info.setOrderID((String)data_iter.next());
		// A null amount leaves info's amount at whatever the object from getNewObject holds.
		Number queAmount = (Number)data_iter.next();
		if(queAmount != null)
			info.setAmount(queAmount.doubleValue());
		// The status column must hold at least one character, since its first character is read
		// directly.
		info.setStatus(((String)data_iter.next()).charAt(0));
		info.setReversedDate((Date)data_iter.next());
		return info;
	}
	public int updateFailedStatus(String ID)
	{	 	
		// The status='P' guard leaves a reversal already marked 'F' or 'C' untouched; the caller
		// gets fireUpdate's result for the statement.
		int result = fireUpdate( new StringBuffer()
			.append("update tblpartialreversal set status = 'F' where status='P' and reversalid = ").append(str(ID))
			.toString());
		
			return result;
	}
	public int updateConfirmedStatus(String ID)
	{	 	
		int result = fireUpdate( new StringBuffer()
			.append("update tblpartialreversal set status = 'C' where status='P' and reversalid = ").append(str(ID))
			.toString());
		
			return result;
	}
}
