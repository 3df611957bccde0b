/*
 * Loads dealer credit records from a file and runs each accepted one through a two-step credit
 * with the CVMS proxy, collecting one result message per record. doTransactionFromFile reads the
 * records through DishDealerCreditTransactionFileConverter and filters them by card code, dealer
 * list and amount limit taken from DishDealerCredit.properties. It hands each record that passes
 * to doTransactionProcess, which resolves the merchant type key and calls doConfirmTransaction.
 * doConfirmTransaction records a pending transaction detail, maps the serial ID to an account,
 * asks CVMS to do the credit and stores an account-transaction relation. It then confirms that
 * relation and marks the detail confirmed, reverting in CVMS if that last step fails, and writes
 * request/response logs along the way, some batched until a finally block and some inserted at
 * once.
 */
package jisp.paymentgw.server;

import com.elitecore.utils.CachedObject;

import eleclipse.util.ConstantDate;
import eleclipse.util.ResultObject;
import eleclipse.util.db.AbstractBaseHelper;

import java.io.InputStream;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import jisp.base.server.IServerContext;
import jisp.base.server.JISPBLHelper;
import jisp.cvms.webservice.TransactionConfirmationInfo;
import jisp.cvms.webservice.TransactionRequestInfo;
import jisp.cvms.webservice.TransactionResponseInfo;
import jisp.paymentgw.AccountTransactionRelationInfo;
import jisp.paymentgw.DishDealerCreditCardInfo;
import jisp.paymentgw.DishDealerCreditMessageInfo;
import jisp.paymentgw.ExternalRequestResponseLogInfo;
import jisp.paymentgw.PaymentGatewayCVMSRequestLogResponseLogInfo;
import jisp.paymentgw.PaymentGatewayMerchantInfo;
import jisp.paymentgw.PaymentGatewayMerchantTypeInfo;
import jisp.paymentgw.PaymentGatewayResponseInfo;
import jisp.paymentgw.TransactionDetailInfo;

/**
 * Extends JISPBLHelper for server context access, for logging through println with
 * AbstractBaseHelper levels, and for beginTransaction/endTransaction. Every helper it creates is
 * built fresh from that same server context.
 */
public class DishDealerCreditTransactionFileLoadHelper extends JISPBLHelper{

    /**
     * Wraps the argument in single quotes, e.g. abc becomes 'abc'; a null argument yields 'null'
     * through string concatenation.
     */
    public String str(String str){
	return "'"+str+"'";
	}

    public DishDealerCreditTransactionFileLoadHelper(IServerContext jctx) {
        super(jctx);
    }

    /**
     * Returns one DishDealerCreditMessageInfo per record whose card code is not -1, in file order;
     * records with card code -1 produce no message at all. Returns null when the file name is null
     * or empty, when the converter returns no records, or when an exception is thrown before the
     * list is created. An exception later in the loop stops processing and returns the messages
     * built so far. Every rejection message carries transcode 1.
     */
    public Collection doTransactionFromFile(String merchantId, String merchantKey, String fileName){
       
    	DishDealerCreditTransactionFileConverter conv = new DishDealerCreditTransactionFileConverter();
	Vector msgList = null ;

             try{
             	// An empty name is rejected here without calling the converter, and the problem is
             	// only logged.
             	if (fileName != null && !fileName.equals("")) {
             		Collection c = conv.readFile(fileName);
             		
             		// An empty collection leaves msgList null rather than an empty Vector, so
             		// callers must handle null; a null collection would throw here and be caught
             		// below.
             		if(c.size() > 0){
             			
						DishDealerCreditCardInfo cInfo = null;
						DishDealerCreditMessageInfo msgInfo = null;
						msgList = new Vector();
             			Iterator ite = c.iterator();
             			while (ite.hasNext()) {
							
			                cInfo = (DishDealerCreditCardInfo) ite.next();
			                // Card code 0 marks a record ready to process; any other code besides
			                // -1 is reported back using the record's own message.
			                if(cInfo.getCardCode() != -1){
				                if(cInfo.getCardCode() == 0){
				                	println("Checking Distributor ID and Serial ID : ",AbstractBaseHelper.INFO);
									// The dealer list and the maximum amount are re-read from
									// DishDealerCredit.properties for every record rather than
									// once per file.
									boolean isValidDist = verifydealer(cInfo.getCardSerialID(),getDisList());
				                	if(isValidDist){
				                		// The checks run in a fixed order: dealer membership
				                		// first, then amount above zero, then amount at or below
				                		// MAXAMOUNT. For example, with MAXAMOUNT 5000 an amount of
				                		// 0 fails the second check, 6000 fails the third, and 5000
				                		// passes.
				                		if(cInfo.getCardAmount() > 0){
						                	if(cInfo.getCardAmount() <= getMaxAmount()){
				
												// A null result covers both a missing merchant type
												// key and any exception inside doTransactionProcess.
												// It is turned into a code 1 error message so every
												// processed record still yields an entry.
												msgInfo = doTransactionProcess(merchantId,merchantKey,cInfo.getCardAmount(),cInfo.getCardSerialID());
												if(msgInfo == null){
									                msgInfo = new DishDealerCreditMessageInfo();
													msgInfo.setTranserialid(cInfo.getCardSerialID());
									                msgInfo.setTranscode(1);
									                msgInfo.setTransMessage("Error in processing transaction ,serial id :"+cInfo.getCardSerialID());
												}
												// The dealer code always comes from the file record,
												// in the success path as well as the failure paths.
												msgInfo.setTransdealercode(cInfo.getCardMerchantID());
						                		msgList.add(msgInfo);
											}else{
								                msgInfo = new DishDealerCreditMessageInfo();																
												println("CVMS Returned error :[ Transaction Amount is Greater than the Allowed Limit ]", AbstractBaseHelper.ERROR);
												msgInfo.setTranserialid(cInfo.getCardSerialID());
								                msgInfo.setTranscode(1);
								                msgInfo.setTransdealercode(cInfo.getCardMerchantID());
								                // The amount is printed divided by 100, while the
								                // comparison above uses the undivided value.
								                msgInfo.setTransMessage("Transaction Amount :"+cInfo.getCardAmount()/100+" Greater than Allowed");
								                msgList.add(msgInfo);
	
											}                	
										}else{
							                msgInfo = new DishDealerCreditMessageInfo();																
											println("CVMS Returned error :[ Transaction Amount less than or equal to Zero ]", AbstractBaseHelper.ERROR);
											msgInfo.setTranserialid(cInfo.getCardSerialID());
							                msgInfo.setTranscode(1);
							                msgInfo.setTransdealercode(cInfo.getCardMerchantID());
							                msgInfo.setTransMessage("Transaction Amount :"+cInfo.getCardAmount()/100+"  less than or equal to Zero ");
							                msgList.add(msgInfo);											
										}
				                	}else{
										println("Serial id not assigned for distributor ,serial id :"+cInfo.getCardSerialID(),AbstractBaseHelper.ERROR);
										msgInfo = new DishDealerCreditMessageInfo();
										msgInfo.setTranserialid(cInfo.getCardSerialID());
						                msgInfo.setTransMessage("Serial id not assigned for distributor ,serial id :"+cInfo.getCardSerialID());
						                msgInfo.setTranscode(1);
						                msgInfo.setTransdealercode(cInfo.getCardMerchantID());
						                msgList.add(msgInfo);										
									}
				                }else{
									msgInfo = new DishDealerCreditMessageInfo();
					                msgInfo.setTransMessage(cInfo.getCardMessage());
					                msgInfo.setTranscode(1);
					                msgInfo.setTransdealercode(cInfo.getCardMerchantID());
					                msgList.add(msgInfo);
								}
			                  }
			                }
		              }else{
		              	msgList = null;
		              }
				}else{
					System.out.println("Not A Valid File Name");
					println("Not A Valid File Name : ",AbstractBaseHelper.ERROR);
				}				
		}catch(Exception ex){
			System.out.println("Exception in Making Transaction : Level Top "+ex);
			ex.printStackTrace();
        }
        return msgList;

    }

    /**
     * A new helper is built on each call; both helper factories share only the server context.
     */
    private TransactionDetailHelper getTransactionDetailHelper(){
    	return new TransactionDetailHelper(getServerContext());
    }

    private AccountTransactionRelationHelper getAccountTransactionRelationHelper(){
    	return new AccountTransactionRelationHelper(getServerContext());
    }


    /**
     * Delegates to TransactionDetailHelper.isTransactionExist with the reference transaction ID
     * and merchant type key.
     */
    public boolean checkOrderExist(String reftrid,String merchanttypekey){
    	return getTransactionDetailHelper().isTransactionExist(reftrid,merchanttypekey);
    }


   /**
    * Returns null when the merchant type lookup is empty or when any exception is thrown,
    * including one from doConfirmTransaction. Otherwise the message carries the response code from
    * doConfirmTransaction and reads Successful only for code 0. Only the first merchant type found
    * for the merchant ID is used.
    */
   public  DishDealerCreditMessageInfo doTransactionProcess(String merchantId, String merchantKey, double totamt,String serialid){

                DishDealerCreditMessageInfo msgInfo = null;
				try{
					Collection c = new PaymentGatewayMerchantTypeHelper(getServerContext()).getMerchantTypeKeyForMerchant(merchantId);
					String merchantTypeKey = null;
					if(c.size()>0){
						PaymentGatewayMerchantTypeInfo info = (PaymentGatewayMerchantTypeInfo)c.iterator().next();
						merchantTypeKey = info.getMerchatnTypeKey();
						// The current time in milliseconds becomes the order ID, which is stored
						// as the reference transaction ID on the pending detail row; two records
						// processed in the same millisecond would share it.
						long currTime = System.currentTimeMillis();
               			PaymentGatewayResponseInfo respInfo =  doConfirmTransaction(merchantTypeKey,""+currTime,totamt,serialid);
				
						msgInfo = new DishDealerCreditMessageInfo();
						msgInfo.setTranserialid(serialid);
						msgInfo.setTransmerchantid(merchantTypeKey);
						msgInfo.setTransamount(totamt);
						// transcode holds the raw response code, so 0 means success and any
						// non-zero value such as -3004 or -9901 is a failure.
						msgInfo.setTranscode(respInfo.getResponseCode());								
						if(respInfo.getResponseCode() == 0){
						msgInfo.setTransMessage("Successful");
						}else{
						msgInfo.setTransMessage("Failed");
						}
					}else{
						println("MERCHANT TYPE KEY NOT FOUND FOR MERCHANT ID  : ",AbstractBaseHelper.ERROR);						
					}
				}catch(Exception e){
					System.out.println("Exception in doTransactionProcess ::"+e);
				}
		
				return msgInfo;
	}

	/**
	 * Returns code 0 only when the CVMS credit was done and confirmed, a processing URL exists,
	 * and the detail row was marked confirmed; the description is then 9900. The steps run in this
	 * order: pending detail insert, account lookup, CVMS doTransaction, relation insert, CVMS
	 * confirmTransaction, relation status update, detail status update, and a revert on late
	 * failure. Exceptions from the confirm and revert stages propagate to the caller.
	 */
	public  PaymentGatewayResponseInfo doConfirmTransaction(String merchantTypeKey,String ordID,double totamt,String serialid) throws Exception {
		
		// These are the defaults returned when merchantTypeKey or ordID is null: code -3004 with
		// description -9900.
		int rsCD  = -3004;
		String rsDisc = "-9900";
		int isConfirm = 0;
		int isORRConfim = 0;		

		int isOrdConfirm = 0;
		
		PaymentGatewayResponseInfo rsp =  new PaymentGatewayResponseInfo();
		rsp.setResponseCode(rsCD);				
		rsp.setDescription(rsDisc);
		getServerContext().getDBDateTime();	

		if(merchantTypeKey != null && ordID!= null){
		
			String transID = null;
			
			// cvmsTRRelationVec holds at most one relation, added only after a successful relation
			// insert. logInfo batches the doTransaction log entries so they are inserted together
			// in the finally block.
			Vector cvmsTRRelationVec = new Vector();
			Vector logInfo = new Vector();

			TransactionDetailInfo itzTransactionDetailInfo = new TransactionDetailInfo();
			itzTransactionDetailInfo.setRefTransactionID(ordID);		
			itzTransactionDetailInfo.setMerchantTypeKey(merchantTypeKey);
			itzTransactionDetailInfo.setTransactionAmount(totamt);
			// The detail row starts with status P and ConstantDate.DB_DATE as its date;
			// updateTransactionStatusToConfirm later moves it on.
			itzTransactionDetailInfo.setTransactionDate(ConstantDate.DB_DATE);
			itzTransactionDetailInfo.setTransactionStatus('P');
			itzTransactionDetailInfo.setDescription("Transaction is added with status pending and reftransactionid "+ordID);

			ResultObject resultObjectITZ = getTransactionDetailHelper().insert(itzTransactionDetailInfo);		

			// Both failure branches here set code and description to -9901. With no relation
			// stored, the later else branch replaces the description with -9902, so the caller
			// sees -9901/-9902.
			if(resultObjectITZ != null && !resultObjectITZ.isError()) {
		
				TransactionDetailInfo detailInfo = (TransactionDetailInfo) resultObjectITZ.getObject();
		
				if(detailInfo != null ){
					try{
						transID = detailInfo.getTransactionID();
						println("Transaction ID :"+transID,AbstractBaseHelper.INFO);
						rsp.setTransactionID(transID);
						DishTVCVMSPinHelper cvmshelp = new DishTVCVMSPinHelper(getServerContext());
						// The serial ID from the file is mapped to an account number. A null or
						// empty result skips the CVMS call entirely, leaving the vector empty and
						// the result at code -3004 with description -9902.
						String accNo = cvmshelp.getAccountNoFromSerialID(serialid);
						if (accNo != null && !accNo.equals("")) {
							// The DB transaction opened here is closed by endTransaction(true) in
							// the finally block, which also runs on the invalid-account path and
							// after exceptions.
							beginTransaction();
							TransactionRequestInfo trInfo = new TransactionRequestInfo();
		   				    trInfo.setAccountNumber(accNo);
		   				    // The amount is cast to int, dropping any fraction: 150.75 is sent as
		   				    // 150, while the relation row and the detail row keep the double
		   				    // value.
		   				    trInfo.setTransactionAmount((int)totamt);
		   				    trInfo.setReferenceTransactionID(transID);
		   				    trInfo.setSuspenseAmount(TransactionBLHelper.SUSPENSE_AMOUNT);
		   				    trInfo.setMerchantType(merchantTypeKey);
		   				    trInfo.setTransactionType(TransactionBLHelper.TRANSACTION_CREDIT);				    

							Date started = getServerContext().getDBDateTime();
							String comment = "Request for doTransaction in CVMS for Account Number: "+accNo;
							println(comment,AbstractBaseHelper.INFO);

		   				    TransactionConfirmationInfo rspnse = getCVMSProxy().doTransaction(trInfo);
						
		   				    if(rspnse != null ){
		   				    	// Only response code 0 leads to the relation insert. A non-zero
		   				    	// code is copied into rsCD and survives as the final code, because
		   				    	// nothing is confirmed afterwards.
		   				    	if(rspnse.getResponseCode() == 0){	
		   							Date requestDate = started;
		   							String logComment = "doTransaction in CVMS done successfuly for account number: "+accNo;
		   							// Request type 4 marks a doTransaction log entry. These
		   							// entries are only built here and are written by the finally
		   							// block, unlike the confirm and revert entries, which are
		   							// inserted immediately.
		   							PaymentGatewayCVMSRequestLogResponseLogInfo info = getPaymentGatewayCVMSRequestLogResponseLogInfo(accNo,null,transID,requestDate,comment,4,ConstantDate.DB_DATE,logComment,rspnse.getResponseCode());
		   							logInfo.add(info);
		   								   							
		   				    		AccountTransactionRelationInfo acctTrRlInfo = new AccountTransactionRelationInfo();
		   				    		acctTrRlInfo.setAccountNumber(accNo);
		   				    		acctTrRlInfo.setAmount(totamt);
		   				    		println("orderamount: "+acctTrRlInfo.getAmount(),AbstractBaseHelper.DEBUG);
		   				    		acctTrRlInfo.setMerchantTypeKey(merchantTypeKey);
		   				    		acctTrRlInfo.setProcessDate(ConstantDate.DB_DATE);
		   				    		acctTrRlInfo.setStatus('P');
									acctTrRlInfo.setTransactionID(transID);
		   				    		// The confirmation ID from CVMS is kept on the relation row
		   				    		// because confirmTransaction and revertTransaction later
		   				    		// identify the CVMS transaction by it.
		   				    		acctTrRlInfo.setConfirmationID(rspnse.getTransactionConfirmationID());		   				    												    		
								    ResultObject result = getAccountTransactionRelationHelper().insert(acctTrRlInfo);
								    
								    // A failed relation insert leaves isConfirm at 0 and the
								    // vector empty, so the confirm stage below is skipped.
								    if(result.isError()){
										println("Error while inserting into account transaction relation for account number: "+accNo,AbstractBaseHelper.ERROR);
										rsCD = -9901;
										rsDisc = "-9901";
									}else{
										isConfirm = 1;
									}
									if(isConfirm == 1){
										cvmsTRRelationVec.add(acctTrRlInfo);
									}
		   				    	}else{	
									rsCD = rspnse.getResponseCode();
									String logComment = "S19 : CVMS Returned error code "+rspnse.getResponseCode()+" during dotransaction for account number : "+accNo;
									System.out.println(logComment);
									PaymentGatewayCVMSRequestLogResponseLogInfo info = getPaymentGatewayCVMSRequestLogResponseLogInfo(accNo,null,transID,started,comment,4,ConstantDate.DB_DATE,logComment,rspnse.getResponseCode());
									logInfo.add(info);
									println("CVMS Returned error code "+rspnse.getResponseCode()+" during dotransaction for account number : "+accNo,AbstractBaseHelper.ERROR);
		   				    	}
		   				    }else{
								String errorComment = "S20: Error while dotransaction in CVMS for account number : "+accNo;
		   				    	System.out.println(errorComment);
								// A null response is logged with response type -100, the value
								// used for every missing CVMS reply in this class.
								PaymentGatewayCVMSRequestLogResponseLogInfo info = getPaymentGatewayCVMSRequestLogResponseLogInfo(accNo,null,transID,started,comment,4,ConstantDate.DB_DATE,errorComment,-100);
								logInfo.add(info);
		   						println("Error while dotransaction in CVMS for account number : "+accNo,AbstractBaseHelper.ERROR);
		   				    }
		   				}else{
							println("Account Number is InValid ",AbstractBaseHelper.ERROR);
							System.out.println("Account Number is InValid");
						}
					}catch(Exception e){
						println("Error while inserting into transaction detail in ITZ"+e,AbstractBaseHelper.ERROR);
						System.out.println("Exception in >>"+e);
						
					}finally{
						endTransaction(true);
						PaymentGatewayCVMSRequestLogResponseLogHelper ph = new PaymentGatewayCVMSRequestLogResponseLogHelper(getServerContext());
						// The batched doTransaction logs are written even when the list is empty
						// or an exception occurred above.
						ph.insert(logInfo);

					}
				}else{
					println("Error while Getting transaction detail in ITZ",AbstractBaseHelper.ERROR);						
					rsCD = -9901;
					rsDisc = "-9901";
				}
			}else{
				println("Error while inserting into transaction detail in ITZ",AbstractBaseHelper.ERROR);						
				rsCD = -9901;
				rsDisc = "-9901";
			}
			println("Before Confirmation Transaction  size:"+cvmsTRRelationVec.size(),AbstractBaseHelper.INFO);

			// Confirmation runs only when a relation row was stored. Each confirm call's response
			// code overwrites rsCD before the outcome checks below.
			if(cvmsTRRelationVec.size() > 0 && isConfirm == 1){
				AccountTransactionRelationInfo info = null;
				Iterator itr = cvmsTRRelationVec.iterator();
				
				while(itr.hasNext()){
					info = (AccountTransactionRelationInfo)itr.next();
					
					TransactionConfirmationInfo confirmInfo = new TransactionConfirmationInfo();
					confirmInfo.setAccountNumber(info.getAccountNumber());
					confirmInfo.setTransactionConfirmationID(info.getConfirmationID());
		
					Date requestDate = getServerContext().getDBDateTime();
					String logComment = "Request for confirmtransaction in CVMS for account number: "+info.getAccountNumber();
					TransactionResponseInfo respInfo = getCVMSProxy().confirmTransaction(confirmInfo);
					
					if(respInfo != null){
						rsCD = respInfo.getResponseCode();
						if(respInfo.getResponseCode() == 0){
							String respComment = "Account transaction is confirmed in CVMS for account number: "+info.getAccountNumber();
							addToPaymentGatewayCVMSRequestResponseLog(info.getAccountNumber(),respInfo.getCVMSTransactionID(),transID,requestDate,logComment,5,ConstantDate.DB_DATE,respComment,respInfo.getResponseCode());
							// updateConfirmStatus must return 0 or more for the confirmation to
							// count. A negative result sets description -9901 and leaves
							// isOrdConfirm at 0.
							int rtValue = getAccountTransactionRelationHelper().updateConfirmStatus(info.getAccountTransactionID());
							if(rtValue < 0){
		   						println("Error while updating accounttransaction status to confirm for account number: "+info.getAccountNumber(),AbstractBaseHelper.ERROR);
								rsDisc = "-9901";
							}else{
								isOrdConfirm = 1;
								rsCD = 0;							
							}
						}else{
							rsCD = respInfo.getResponseCode();
							String respComment = "No : 14 CVMS Returned error code "+respInfo.getResponseCode()+" during confirmtransaction for account number : "+info.getAccountNumber();
							System.out.println(respComment);
							addToPaymentGatewayCVMSRequestResponseLog(info.getAccountNumber(),null,transID,requestDate,logComment,5,ConstantDate.DB_DATE,respComment,respInfo.getResponseCode());
							println("CVMS Returned error code "+respInfo.getResponseCode()+" during confirmtransaction for account number : "+info.getAccountNumber(),AbstractBaseHelper.ERROR);
						}
					}else{
						String respComment = "Error while confirming the transaction in CVMS for account number: "+info.getAccountNumber();
						System.out.println(respComment);
						addToPaymentGatewayCVMSRequestResponseLog(info.getAccountNumber(),null,transID,requestDate,logComment,5,ConstantDate.DB_DATE,respComment,-100);
						println("Error while confirming the transaction in CVMS for account number: "+info.getAccountNumber(),AbstractBaseHelper.ERROR);
					}
				}
				// If no confirmation succeeded, the result is -3004 and no revert is attempted in
				// this branch.
				if(isOrdConfirm == 0){
					println("Error while doing doConfirmation flag false in CVMS",AbstractBaseHelper.ERROR);
					System.out.println("Error while doing doConfirmation flag false in CVMS");
					rsCD = -3004;
				}else{
					Date requestDate = getServerContext().getDBDateTime();
					String logComment = "Request for confirm order to merchant site with order id : "+ordID;
				
					// Only the presence of the URL matters. With a URL, the detail row is marked
					// confirmed; without one, an external log entry with response type -3108 is
					// written.
					String processingURL = getProcessingURLForMerchant(merchantTypeKey);
					
					if(processingURL != null){
						String confirmDesp = "Successfuly confirmed order at merchant site";
						int confirmStatus = getTransactionDetailHelper().updateTransactionStatusToConfirm(transID);
						// A positive update count is the only path to a final code 0 with
						// description 9900; e.g. confirmStatus 1 sets isORRConfim to 1, which
						// skips the revert.
						if(confirmStatus > 0){
							rsCD = 0;
							rsDisc = "9900";
							isORRConfim = 1;
						}else{
		   					println("Error while updating transaction status to confirm int ITZ for transactioid : "+merchantTypeKey,AbstractBaseHelper.ERROR);
							rsDisc = "-9901";
							isORRConfim = 0;
						}
					}else{
						String respComment = "No Processing URL Found for the given merchant type: "+merchantTypeKey;
						System.out.println(respComment);
						// Request type 1 marks this merchant-side log entry, which is keyed by the
						// order ID rather than the transaction ID.
						addToPaymentGatewayExternalRequestResponseLog(ordID,requestDate,logComment,1,ConstantDate.DB_DATE,respComment, -3108);
						println("No Processing URL Found for the given merchant type: "+merchantTypeKey,AbstractBaseHelper.ERROR);
					}
					
					// Revert the CVMS transactions when the order could not be confirmed
					if(isORRConfim == 0){
						// Each stored relation is reverted using the same account number and
						// confirmation ID that were confirmed, and every revert outcome is logged
						// as request type 6. The result stays -3004 whatever the revert returns.
						rsCD = -3004;
						itr = cvmsTRRelationVec.iterator();					
						while(itr.hasNext()){

							info = (AccountTransactionRelationInfo)itr.next();
							TransactionConfirmationInfo confirmInfo = new TransactionConfirmationInfo();
							confirmInfo.setAccountNumber(info.getAccountNumber());
						    confirmInfo.setTransactionConfirmationID(info.getConfirmationID());
							Date requestDate1 = getServerContext().getDBDateTime();
							String logComment1 = "Request for revert transaction in CVMS for account number: "+info.getAccountNumber();
							PaymentGatewayResponseInfo respInfo = getCVMSProxy().revertTransaction(confirmInfo);
							if(respInfo != null){
								addToPaymentGatewayCVMSRequestResponseLog(info.getAccountNumber(),null,info.getTransactionID(),requestDate1,logComment1,6,ConstantDate.DB_DATE,respInfo.getDescription(),respInfo.getResponseCode());
							}else{
								addToPaymentGatewayCVMSRequestResponseLog(info.getAccountNumber(),null,info.getTransactionID(),requestDate1,logComment1,6,ConstantDate.DB_DATE,"Error while reverting the transaction in CVMS for account number: "+info.getAccountNumber(),-100);
							}
						}
					}
				}
			}else{
				// Reached when no relation was stored, whether from an insert failure, an invalid
				// account, an exception or a CVMS error; only the description changes, to -9902.
				println("Error while doing transactions in CVMS",AbstractBaseHelper.ERROR);
				System.out.println("Error while doing transactions in CVMS");
				rsDisc = "-9902";
			}
		}else{
			// Reached only when merchantTypeKey or ordID is null, so the default -3004/-9900 pair
			// is returned.
			println("Error while processing the given transaction with transactionid : "+merchantTypeKey);
			System.out.println("Error while processing the given transaction with transactionid : "+merchantTypeKey);
		}
	
		rsp.setResponseCode(rsCD);				
		rsp.setDescription(rsDisc);
		// The response time comes from the database clock through the server context.
		rsp.setDateTime(getServerContext().getDBDateTime());										


		return rsp;
	}


	/**
	 * Reuses one proxy stored under the key CVMSPROXY in the
	 * PAYMENTGATEWAY_CVMSPROXY_CACHE_MANAGER cache. A missing entry, or an entry holding null,
	 * causes a new proxy to be created and put back under the same key.
	 */
	private PaymentGatewayCVMSProxy getCVMSProxy() {
        PaymentGatewayCVMSProxy payCVMSProxy = null;
		CachedObject cObj = null;
        boolean flag = false;
		cObj = (CachedObject) (getServerContext().getCacheManager("PAYMENTGATEWAY_CVMSPROXY_CACHE_MANAGER").getCache("CVMSPROXY"));

        if(cObj == null) {
            flag = true;
        } else {
            payCVMSProxy = (PaymentGatewayCVMSProxy) cObj.getObject();
            if(payCVMSProxy == null) flag = true;
        }
        if(flag) {
            payCVMSProxy = new PaymentGatewayCVMSProxy(getServerContext());
			getServerContext().getCacheManager("PAYMENTGATEWAY_CVMSPROXY_CACHE_MANAGER").putCache(new CachedObject(payCVMSProxy, "CVMSPROXY", 86400));
        }
       
        return payCVMSProxy;
    }

	/**
	 * Returns an object of PaymentGatewayCVMSRequestLogResponseLogInfo.
	 * @param accountNumber
	 * @param cvmsTransID
	 * @param refTransID
	 * @param requestDate
	 * @param requestLogComment
	 * @param requestLogID
	 * @param responseDate
	 * @param responseLogComment
	 * @param responseLogID
	 * @return PaymentGatewayCVMSRequestLogResponseLogInfo.
	 */
	private PaymentGatewayCVMSRequestLogResponseLogInfo getPaymentGatewayCVMSRequestLogResponseLogInfo(String accountNumber,String cvmsTransID,String refTransID, Date requestDate, String requestLogComment, int requestLogID, Date responseDate, String responseLogComment, int responseLogID) {
		// Only builds the log record without inserting it, so doConfirmTransaction can collect
		// entries in logInfo and insert them together.
		PaymentGatewayCVMSRequestLogResponseLogInfo info = new PaymentGatewayCVMSRequestLogResponseLogInfo();
		info.setAccountNumber(accountNumber);
		info.setCVMSTransactionID(cvmsTransID);
		info.setRefTransactionID(refTransID);
		info.setRequestDate(requestDate);
		info.setRequestLogComment(requestLogComment);
		info.setRequestTypeID(requestLogID);
		info.setResponseDate(responseDate);
		info.setResponseLogComment(responseLogComment);
		info.setResponseTypeID(responseLogID);
		
		return info;
	}

	/**
	 * Inserts the logs to the paymentgatewaycvmsrequestlogresponselog for CVMS transaction activities.
	 * @param accountNumber
	 * @param cvmsTransID
	 * @param refTransID
	 * @param requestDate
	 * @param requestLogComment
	 * @param requestLogID
	 * @param responseDate
	 * @param responseLogComment
	 * @param responseLogID
	 */
	private void addToPaymentGatewayCVMSRequestResponseLog(String accountNumber,String cvmsTransID,String refTransID, Date requestDate, String requestLogComment, int requestLogID, Date responseDate, String responseLogComment, int responseLogID) {
		// Builds the same record as getPaymentGatewayCVMSRequestLogResponseLogInfo but inserts it
		// at once through a fresh helper, so the row is written whether or not later steps
		// succeed.
		PaymentGatewayCVMSRequestLogResponseLogHelper cvmsReqResLog = getPaymentGatewayCVMSRequestLogResponseLog();
		PaymentGatewayCVMSRequestLogResponseLogInfo info = new PaymentGatewayCVMSRequestLogResponseLogInfo();
		info.setAccountNumber(accountNumber);
		info.setCVMSTransactionID(cvmsTransID);
		info.setRefTransactionID(refTransID);
		info.setRequestDate(requestDate);
		info.setRequestLogComment(requestLogComment);
		info.setRequestTypeID(requestLogID);
		info.setResponseDate(responseDate);
		info.setResponseLogComment(responseLogComment);
		info.setResponseTypeID(responseLogID);
		
		cvmsReqResLog.insert(info);
	}



	/**
	 * Gets the processing URL for the merchant.
	 * @param merchantTypeKey
	 * @return processingURL.
	 */
	public String getProcessingURLForMerchant(String merchantTypeKey){
		// Walks from the merchant type key to the first matching merchant type, then from its
		// merchant ID to the first merchant, and returns that merchant's URL1. A null key, an
		// empty or null collection, or a null entry at either step yields null.
		String processingURL = null;
		
		if(merchantTypeKey != null){
			Collection merchantTypeColl = new PaymentGatewayMerchantTypeHelper(getServerContext()).getCollectionByMerchantKey(merchantTypeKey);
			if(merchantTypeColl != null && merchantTypeColl.size() > 0){
				PaymentGatewayMerchantTypeInfo pgmti = (PaymentGatewayMerchantTypeInfo)merchantTypeColl.iterator().next();
				if(pgmti != null){
					Collection merchantColl = new PaymentGatewayMerchantHelper(getServerContext()).getMerchantByID(pgmti.getMerchantID());
					if(merchantColl != null && merchantColl.size() > 0){
						PaymentGatewayMerchantInfo pgmi = (PaymentGatewayMerchantInfo)merchantColl.iterator().next();
						if(pgmi != null){
							processingURL = pgmi.getURL1();
						}
					} 
				}
			}
		}
		return processingURL;
	}

	
	/**
	 * Returns an instance of PaymentGatewayCVMSRequestLogResponseLogHelper
	 * @return a new PaymentGatewayCVMSRequestLogResponseLogHelper
	 */
	private PaymentGatewayCVMSRequestLogResponseLogHelper getPaymentGatewayCVMSRequestLogResponseLog(){
		return new PaymentGatewayCVMSRequestLogResponseLogHelper(getServerContext());
	}
	
	/**
	 * Inserts the logs to the paymentgatewayexternalrequestlogresponselog log for merchant activities.
	 * @param refTransID
	 * @param requestDate
	 * @param requestLogComment
	 * @param requestLogID
	 * @param responseDate
	 * @param responseLogComment
	 * @param responseLogID
	 */
	private void addToPaymentGatewayExternalRequestResponseLog(String refTransID, Date requestDate, String requestLogComment, int requestLogID, Date responseDate, String responseLogComment, int responseLogID) {
		// Writes one external log row immediately through a fresh
		// ExternalRequestResponseLogHelper.
		ExternalRequestResponseLogHelper extReqResLog = getPaymentGatewayExternalRequestLogResponseLog();
		ExternalRequestResponseLogInfo info = new ExternalRequestResponseLogInfo();
		info.setRefTransactionID(refTransID);
		info.setRequestDate(requestDate);
		info.setRequestLogComment(requestLogComment);
		info.setRequestTypeID(requestLogID);
		info.setResponseDate(responseDate);
		info.setResponseLogComment(responseLogComment);
		info.setResponseTypeID(responseLogID);
		extReqResLog.insert(info);
	}

	/**
	 * Returns an instance of ExternalRequestResponseLogHelper
	 * @return a new ExternalRequestResponseLogHelper
	 */
	private ExternalRequestResponseLogHelper getPaymentGatewayExternalRequestLogResponseLog(){
		return new ExternalRequestResponseLogHelper(getServerContext());
	}
	
	// Reads a value from DishDealerCredit.properties on the classpath
     private String getPropertyValue(String name)  {
     	 // Opens DishDealerCredit.properties from the class loader on every call and never returns
     	 // null. A missing file, a missing key or any other exception yields the text Description
     	 // not available., so callers that parse the value must expect that text.
     	 String fileName = "DishDealerCredit";
		 ClassLoader classLoader = getClass().getClassLoader();
		 String propertyValue = null;
		 try {
			InputStream propertyFile = classLoader
					.getResourceAsStream(fileName+".properties");
			if (propertyFile != null) {
				PropertyResourceBundle propertyBundle = new PropertyResourceBundle(
						propertyFile);
				// The stream is closed once the bundle has loaded all entries, so the lookup below
				// does not need it.
				propertyFile.close();
				propertyValue = propertyBundle.getString(name);
			}else{
				System.out.println("Property File : "+fileName +".properties not found. ");
			}
		} catch (MissingResourceException exp) {
			System.out.println("Property : "+ name+ " not found in "+fileName +".properties");
		} catch (Exception exp) {
			System.out.println("Exception while getting the "+name+ " from "
					+ fileName +".properies: " + exp);
		}
		if (propertyValue == null) {
			propertyValue = "Description not available.";
		}
		return propertyValue;
	}
	 private double getMaxAmount(){
	 	// Throws NumberFormatException when MAXAMOUNT is absent, since the fallback text is not a
	 	// number; doTransactionFromFile catches it and stops processing the file.
	 	return Double.parseDouble(getPropertyValue("MAXAMOUNT"));
	 }	 


	private String getDisList(){
	 	// A missing DISLIST yields the fallback text, which verifydealer then treats as a
	 	// one-entry list.
	 	return getPropertyValue("DISLIST");
	}

	/**
	 * Looks up the dealer ID for the serial ID and compares it exactly against each
	 * comma-separated entry of disList. Only the whole list is trimmed: with disList "D1, D2" the
	 * second token is " D2" and dealer D2 is rejected, while "D1,D2" accepts it. A null dealer ID
	 * is always invalid.
	 */
	private boolean verifydealer(String serialID,String disList){
		boolean valid = false;
		DishDealerCreditPinHelper pin = new DishDealerCreditPinHelper(getServerContext());	
		String disid = pin.getDealerIDBySID(serialID);
		if(disid !=null){
			StringTokenizer stk = new StringTokenizer(disList.trim(),",");
			while(stk.hasMoreElements()){
				String tdisid = (String)stk.nextElement();
				if(disid.equals(tdisid)){
					valid = true;
					break;
				}
			}
		}
		return valid;
	}
       
}
