/*
 * Builds the SQL text and the row mapping that the JISPTranHelper base class uses to read, insert,
 * update and delete email records in tblemaildata, reached through cvms_user_link. Each write
 * method returns a Vector holding one statement keyed on emailid, and makeObject turns one
 * selected row back into an EmailDataInfo.
 */
package jisp.paymentgw.server;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import jisp.base.EmailDataInfo;
import jisp.base.server.IServerContext;
import jisp.base.server.JISPTranHelper;

public class DishDealerCreditEmailDataHelper extends JISPTranHelper{

	public DishDealerCreditEmailDataHelper(IServerContext serverContext) {
		super(serverContext);
		
	}

	/**
	 * Only the FROM clause is given here, with no WHERE condition.
	 */
	protected String getBaseSelectCondition() {
		return " from tblemaildata@cvms_user_link"  ;
	}

	/**
	 * The column order here is the order in which makeObject reads values. Adding, removing or
	 * moving a column means changing makeObject the same way.
	 */
	protected String getBaseSelectParams() {
		return " tblemaildata.attachcount,tblemaildata.contenttype,tblemaildata.displayname,tblemaildata.emailbcc, " +
				"tblemaildata.emailcc,tblemaildata.emailfrom,tblemaildata.emailid,tblemaildata.emailto, " +
				"tblemaildata.message,tblemaildata.priority,tblemaildata.senddate,tblemaildata.status, " +
				"tblemaildata.subject" ;
	}

	protected Collection getDeleteSqls(Object object) {
		 Vector sqlVector = new Vector() ;
		 String sql = null ;
		 EmailDataInfo emailDataInfo =(EmailDataInfo) object;
		 
		 // Only emailid is used to match the row, so the object's other fields play no part in a
		 // delete.
		 sql = "DELETE FROM tblemaildata@cvms_user_link "
		 +" WHERE ("
		 +"  emailid = "+str(emailDataInfo.getEmailID()) 
		 +") " ;
		 
		 sqlVector.add(sql) ;

		 return sqlVector ;
	}

	protected String getFieldAlias() {
		return "tblemaildata.emailid" ;
	}

	protected String getFirstJoinForBaseSelectSql() {
		
		return super.getFirstJoinForBaseSelectSql();
	}

	protected Collection getInsertSqls(Object object) {
		 Vector sqlVector = new Vector() ;
		 String sql = null ;
		 EmailDataInfo emailDataInfo =(EmailDataInfo) object;
		 
		 // The new key is written back onto the object before the SQL is built, so the inserted
		 // row and the caller's object end up with the same emailid.
		 emailDataInfo.setEmailID(getNextIntPrimaryKey("tblemaildata", "emailid"));
	 
		  sql = "insert into tblemaildata@cvms_user_link(  attachcount,contenttype,displayname,emailbcc, " 
		 +"emailcc,emailfrom,emailid,emailto, " 
		 +"message,priority,senddate,status, " 
		 +"subject ) values (" 
		 +str(emailDataInfo.getAttachCount()) +", " 
		 +str(emailDataInfo.getContentType()) +", " 
		 +str(emailDataInfo.getDisplayName()) +", " 
		 +str(emailDataInfo.getEmailBcc()) +", " 
		 +str(emailDataInfo.getEmailCc()) +", " 
		 +str(emailDataInfo.getEmailFrom()) +", " 
		 +str(emailDataInfo.getEmailID()) +", " 
		 +str(emailDataInfo.getEmailTo()) +", " 
		 +str(emailDataInfo.getMessage()) +", " 
		 +str(emailDataInfo.getPriority()) +", " 
		 +str(emailDataInfo.getSendDate()) +", " 
		 +str(emailDataInfo.getStatus()) +", " 
		 +str(emailDataInfo.getSubject()) +" )" ;
		  
		 sqlVector.add(sql) ;

		 return sqlVector;
	}

	protected Object getKey(Object object) {
		EmailDataInfo emailDataInfo =(EmailDataInfo) object;
		// The int ID is boxed so it can serve as an Object key; for example, ID 42 gives Integer
		// 42.
		return new Integer(emailDataInfo.getEmailID());
	}

	protected Object getNewObject() {
		return new EmailDataInfo();
	}

	protected Collection getUpdateSqls(Object object) {
		 Vector sqlVector = new Vector() ;
		 String sql = null ;
		 EmailDataInfo emailDataInfo =(EmailDataInfo) object;

		 // Every column except emailid is overwritten with whatever the object currently holds.
		 // emailid is used only to find the row.
		 sql = "update  tblemaildata@cvms_user_link  set attachcount = "+str(emailDataInfo.getAttachCount())+", "
		 +"  contenttype = "+str(emailDataInfo.getContentType())+", " 
		 +"  displayname = "+str(emailDataInfo.getDisplayName())+", " 
		 +"  emailbcc = "+str(emailDataInfo.getEmailBcc())+", " 
		 +"  emailcc = "+str(emailDataInfo.getEmailCc())+", " 
		 +"  emailfrom = "+str(emailDataInfo.getEmailFrom())+", " 
		 +"  emailto = "+str(emailDataInfo.getEmailTo())+", " 
		 +"  message = "+str(emailDataInfo.getMessage())+", " 
		 +"  priority = "+str(emailDataInfo.getPriority())+", " 
		 +"  senddate = "+str(emailDataInfo.getSendDate())+", " 
		 +"  status = "+str(emailDataInfo.getStatus())+", " 
		 +"  subject = "+str(emailDataInfo.getSubject()) 
		 +" WHERE ("
		 +"  emailid = "+str(emailDataInfo.getEmailID())
		 +") " ;		
		
		 sqlVector.add(sql) ;

		 return sqlVector ;
	}

	/**
	 * The iterator must yield exactly the selected columns in getBaseSelectParams order, each as a
	 * Number, String or Date to match the casts below.
	 */
	protected Object makeObject(Object object, Iterator iterator) {
		Number  attachCount = null ;
		String  contentType = null ; 
		String  displayName = null ;
		String  emailBcc = null ;
		String  emailCc = null ;
		String  emailFrom = null ;
		Number  emailID = null ;
		String  emailTo = null ;
		String  message = null ;
		String  priority = null ;
		java.util.Date  sendDate = null ;
		String  status = null ;
		String  subject = null ;
			
		EmailDataInfo emailDataInfo = (EmailDataInfo)object ;
	 try { 
		 
		  attachCount = (Number) iterator.next() ;
		  // A null numeric column is skipped, so the object keeps its existing value rather than
		  // being set to zero.
		  if(attachCount != null )
	 		emailDataInfo.setAttachCount(attachCount.intValue());  
		  contentType = (String) iterator.next() ;
		  // Single-character fields keep only the first character, so a value of "ab" is stored as
		  // 'a'. An empty string throws on charAt(0).
		  if(contentType!= null )
	 		emailDataInfo.setContentType(contentType.charAt(0));  
		  displayName = (String) iterator.next() ;
		  emailDataInfo.setDisplayName(displayName);  		  
		  emailBcc = (String) iterator.next() ; 
		  emailDataInfo.setEmailBcc(emailBcc) ;
		  emailCc = (String) iterator.next() ;
		  emailDataInfo.setEmailCc(emailCc); 		  
		  emailFrom = (String) iterator.next() ; 
		  emailDataInfo.setEmailFrom(emailFrom);
		  emailID = (Number) iterator.next() ;
		  if(emailID != null )
	 		emailDataInfo.setEmailID(emailID.intValue());   
		  emailTo = (String) iterator.next() ; 
		  emailDataInfo.setEmailTo(emailTo) ;
		  message = (String) iterator.next() ; 
		  emailDataInfo.setMessage(message) ;
		  priority = (String) iterator.next() ;
		  if(priority!= null )
	 		emailDataInfo.setPriority(priority.charAt(0));   
		  sendDate= (java.util.Date) iterator.next() ;
		  emailDataInfo.setSendDate(sendDate) ;
		  status = (String) iterator.next() ;
		  if(status!= null )
	 		emailDataInfo.setStatus(status.charAt(0)); 
		  subject = (String) iterator.next() ;
		  emailDataInfo.setSubject(subject);  

		}catch(Exception e){
			// A failure such as a cast mismatch stops the mapping at that column. Fields already
			// set stay set, and later fields keep their earlier values.
			e.printStackTrace() ;	
		}finally{
			// Because the return is in finally, the object is returned in every case and any
			// exception is discarded.
			return emailDataInfo ;
		}
  	}
}
