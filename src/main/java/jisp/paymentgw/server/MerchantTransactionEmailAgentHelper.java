package jisp.paymentgw.server;

import eleclipse.util.PropertySupport;
import eleclipse.util.log.ILogger;

import emailserver.MailSend;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import javax.mail.MessagingException;

import jisp.base.ErrorLogInfo;
import jisp.base.JISPStringUtilities;
import jisp.base.server.ContextProvider;
import jisp.base.server.DefaultAgentHelper;
import jisp.base.server.ErrorLogHelper;
import jisp.base.server.IAgentContext;
import jisp.base.server.OptionsBLHelper;
import jisp.base.server.ServerContextWrapper;
import jisp.paymentgw.MerchantEmailHTMLDocumentFormatter;
import jisp.paymentgw.MerchantEmailPrintInfo;
import jisp.paymentgw.MerchantEmailRelationInfo;
import jisp.paymentgw.PaymentGatewayMerchantInfo;

/**
 * This class is the main
 * class for the MerchantTransactionEmailAgent. Whenever run, this class will get
 * the transaction details of the merchants from the date at which emails were
 * sent previously to them, create a html documment and send email summarizing
 * the details to the merchant with the administrator list in cc.
 * If this is the first time that the merchant is being sent email, then all his
 * transactions are fetched.
 *
 * This program terminates itself after completion of processing.
 */

public class MerchantTransactionEmailAgentHelper extends DefaultAgentHelper
{
    private static final String AGENT_NAME = "Merchant Transaction Email Agent";
    private ErrorLogHelper m_hlpErrorLog = null;
    /**
     * String to store emails separated by comma,for administrator to be cc.
     */
    private static String m_strAdminList = null;
    private static String m_strEmailSubject = null;
    private static String m_strEmailFrom = null;
    private static String m_strTemplatePath = null;
    private static boolean m_bAllValuesAvailable = false;
    private static String m_strFileContent = null;

    /**
     * Property support for the email server settings.
     */
    private PropertySupport m_propSupport = null;

    private MailSend m_MailSend = null;

    /**
     * Constructor which is responsible for
     * setting the agent context and AgentName.
     * @param ctx
     */
    public MerchantTransactionEmailAgentHelper(IAgentContext ctx)
    {
        super( ctx);
        setAgentName(AGENT_NAME);
    }

    /**
     * Method getCurrentDate() is used to get the date of the DB.
     * @return Date
     */
    private Date getCurrentDate()
    {
        Date dbDate = getServerContext().getDBDateTime();
        Calendar gc = Calendar.getInstance();
        gc.setTime(dbDate);
        return gc.getTime();
    }

    /**
     * a object of ErrorLogHelper.
     * @return ErrorLogHelper.
     */
    private ErrorLogHelper getErrorLogHelper()
    {
        if (m_hlpErrorLog == null)
        {
            m_hlpErrorLog = new ErrorLogHelper(new ServerContextWrapper(getServerContext()));
        }

        return m_hlpErrorLog;
    }

    private JISPStringUtilities getJISPStringUtilities()
    {
        return new JISPStringUtilities();
    }

    /**
     * a method to get Collection of merchants.
     * @param index==1.
     * @return Colletion.
     */
    public Collection getList(int index)
    {
        Collection c = null;
        if (index == 1 && m_bAllValuesAvailable)
        {
            c = getMerchantHelper().getAllDataCollection();
        }
        return c;
    }


    /**
     * mail object to send mail.
     * @return MailSend.
     */
    private MailSend getMail()
    {
        if (m_MailSend == null)
        {
            PropertySupport propsupport = getPropertySupport();
            String smtpHost = propsupport.getResource("SmtpHost", null);
            String smtpPort = propsupport.getResource("SmtpPort", null);
            m_MailSend = new MailSend(smtpHost, smtpPort);
        }
        return m_MailSend;
    }

    /**
     * helper for the merchant email relation records.
     * @return MerchantEmailRelationHelper.
     */
    private MerchantEmailRelationHelper getMerchantEmailRelationHelper()
    {
        return new MerchantEmailRelationHelper(getServerContext());
    }

    /**
     * getMerchantEmailRelationInfo
     * @param merchantID
     * @param lastEmailDate
     * @return MerchantEmailRelationInfo.
     */
    private MerchantEmailRelationInfo getMerchantEmailRelationInfo(String merchantID,
                                                                   Date lastEmailDate)
    {
        Calendar gCal = Calendar.getInstance();
        gCal.setTime(lastEmailDate);
        gCal.add(Calendar.DAY_OF_MONTH, 1);
        MerchantEmailRelationInfo emailRelationInfo = new MerchantEmailRelationInfo();
        emailRelationInfo.setMerchantID(merchantID);
        emailRelationInfo.setLastEmailDate(lastEmailDate);
        emailRelationInfo.setNextEmailDate(gCal.getTime());
        emailRelationInfo.setLastRunDate(getServerContext().getDBDateTime());
        return emailRelationInfo;
    }

    /**
     * get merchant info helper to retriev merchants.
     * @return PaymentGatewayMerchantHelper.
     */
    private PaymentGatewayMerchantHelper getMerchantHelper()
    {
        return new PaymentGatewayMerchantHelper(getServerContext());
    }

    /**
     * options helper to retriev system parameters.
     * @return OptionsBLHelper.
     */
    private OptionsBLHelper getOptionBLHelper()
    {
        return new OptionsBLHelper(getServerContext());
    }

    /**
     * to get Property support object
     * @return Propertysupport.
     */
    private PropertySupport getPropertySupport()
    {
        if (m_propSupport == null)
        {
            m_propSupport = new PropertySupport("EmailServer");
        }
        return m_propSupport;
    }

    /**
     * Transaction detail helper object to retriev criteria related data.
     * @return MerchantTypeTransactionDetailHelper.
     */
    private MerchantTypeTransactionDetailHelper getTransactionDetailHelper()
    {
        return new MerchantTypeTransactionDetailHelper(getServerContext());
    }

    /**
     * A method to save errors in DB.
     * @param errorDescription
     */
    private void insertErrorLog(String errorDescription)
    {
        ErrorLogInfo eli = new ErrorLogInfo();
        eli.setErrorDescription(errorDescription);
        eli.setProgrameName("MerchantSettlementAgent");
        getErrorLogHelper().insert(eli);
    }

    /**
     * main method
     * @param str String[]
     */
    public static void main(String str[])
    {
        ContextProvider contextProvider = new ContextProvider();
        IAgentContext context = contextProvider.getAgentContext();
        MerchantTransactionEmailAgentHelper helper = new
                MerchantTransactionEmailAgentHelper(context);
        helper.getProcessCount();
        helper.preProcess(1);
        helper.processList(1, helper.getList(1));
        helper.endProcess();
        System.exit(0);
    }

    /**
     * This method is called before the processing starts,
     * it reads the email settings and the email template.
     */
    public void preProcess(int stepNo)
    {
        if (stepNo == 1)
        {
            //system parameters holding the email settings.
            OptionsBLHelper sc = getOptionBLHelper();
            m_strAdminList = sc.getValueForKey("PAYMENTGW_ADMIN_EMAIL_LIST");
            if ((m_strAdminList == null || m_strAdminList.trim().equalsIgnoreCase("")))
            {
                println("Admin Email List is not there is system parameter ",
                        ILogger.ERROR);
                m_bAllValuesAvailable = false;
                return;
            }

            m_strEmailSubject = sc.getValueForKey("PAYMENTGW_EMAIL_SUBJECT");
            if ((m_strEmailSubject == null || m_strEmailSubject.trim().equalsIgnoreCase("")))
            {
                println("Email Subject is not there in system parameter  ",
                        ILogger.ERROR);
                m_bAllValuesAvailable = false;
                return;
            }

            m_strEmailFrom = sc.getValueForKey("PAYMENTGW_FROM_EMAIL_ADDRESS");
            if ((m_strEmailFrom == null || m_strEmailFrom.trim().equalsIgnoreCase("")))
            {
                println("From Email address is not there is system parameter ",
                        ILogger.ERROR);
                m_bAllValuesAvailable = false;
                return;
            }

            m_strTemplatePath = sc.getValueForKey("PAYMENTGW_EMAIL_TEMPLATE_PATH(REAL)");
            if ( (m_strTemplatePath == null || m_strTemplatePath.trim().equalsIgnoreCase("")))
            {
                println("Email Template Path is not there is system parameter ",
                        ILogger.ERROR);
                m_bAllValuesAvailable = false;
                return;
            }

            //get the template content.
            JISPStringUtilities stringUtil = getJISPStringUtilities();
            try
            {
                m_strFileContent = stringUtil.getFileContent(m_strTemplatePath);
                m_bAllValuesAvailable = true;
            }
            catch (FileNotFoundException ef)
            {
                println("Email template not found at " + m_strTemplatePath,
                        ILogger.ERROR );
                m_bAllValuesAvailable = false;
            }
            catch (IOException eio)
            {
                m_bAllValuesAvailable = false;
                println ("Unable to read Email template from " + m_strTemplatePath,
                               ILogger.ERROR );
            }

        }
    }

    /**
     * This is the main feature of this program.Here we process every
     * mechant -> go to the transaction table
     * select information based on the criteria -> format the data in html document
     * send the html to email of merchant and administrator.
     */
    public void processList(int stepNo, Collection merchantList)
    {
        if (stepNo == 1 && merchantList != null && !merchantList.isEmpty())
        {
            Iterator iter = merchantList.iterator();

            Date currentDate = getCurrentDate();
            MerchantEmailHTMLDocumentFormatter htmlDocumentFormatter = new MerchantEmailHTMLDocumentFormatter();
            while (iter.hasNext())
            {

                boolean bMailSent = false;
                boolean bExistedMerchant = false;
                PaymentGatewayMerchantInfo merchant = (PaymentGatewayMerchantInfo) iter.next();
                String companyName = merchant.getCompanyName();
                MerchantEmailRelationHelper merchantEmailRelationHelper =
                        getMerchantEmailRelationHelper();

                MerchantEmailRelationInfo mailRelationInfo =
                        (MerchantEmailRelationInfo)
                        merchantEmailRelationHelper.getObjectByID(merchant.
                        getMerchantID());
                Collection transactionDetails = null;
                if (mailRelationInfo != null)
                {
                    bExistedMerchant = true;
                    //merchant is already present in the DB
                    //compare the current date with its last email date, if its
                    //last email date is <= current date , run the software for it
                    //else skip the record
                    if (currentDate.compareTo(mailRelationInfo.getLastEmailDate()) >= 0)
                    {
                        //get the details of this merchant
                        transactionDetails =
                                getTransactionDetailHelper().
                                getDataForMerchantTimeWise(
                                        merchant.getMerchantID(),
                                        mailRelationInfo.getLastEmailDate(),
                                        mailRelationInfo.getNextEmailDate()
                                        );
                    }
                    else
                    {
                        println(
                                "Not going to send mail to merchant merhcantid " +
                                merchant.getMerchantID());
                        println("Last Email Date\t" +
                                                    mailRelationInfo.getLastEmailDate());
                        println("Next Email Date\t" +
                                                    mailRelationInfo.getNextEmailDate());
                        println("Current Date\t\t" + currentDate);
                    }
                }
                else
                {
                    //merchant is not present in the DB , he must be the new
                    //merchant, send all his transaction details
                    transactionDetails =
                            getTransactionDetailHelper().getDataForMerchant(merchant.
                            getMerchantID());
                }
                //skip the merchant if no transaction details were fetched.
                if (transactionDetails != null)
                {
                    try
                    {
                        //start transaction
                        beginTransaction();
                        int insertFlag = -1;
                        if (bExistedMerchant)
                        {
                            //update the table using the nextemailDate
                            insertFlag =
                            merchantEmailRelationHelper.updateNextEmailDate(merchant.
                                    getMerchantID());
                        }
                        else
                        {
                            //insert a new record in the merchant relation table
                            MerchantEmailRelationInfo emailRelationInfo =
                                    getMerchantEmailRelationInfo(merchant.
                                    getMerchantID(), currentDate);
                            if (merchantEmailRelationHelper.
                                    insert(emailRelationInfo).isError())
                            {
                                println(
                                        "Unable to insert into MerchantEmailRelation for merchant " +
                                        merchant.getMerchantID());
                                insertFlag = -1;
                            }
                            else
                            {
                                insertFlag = 1;
                            }
                        }

                        //formatting the data in required format.
                        if (insertFlag == 1)
                        {
                            //PAYMENTGW_ZERO_EMAIL_SEND decides whether mails without transactions are sent.
                            int NO_EMAIL_FLAG = 1;
                            OptionsBLHelper sc = getOptionBLHelper();
                            String SYS_INFO = sc.getValueForKey("PAYMENTGW_ZERO_EMAIL_SEND");
                            if (SYS_INFO != null && "NO".equalsIgnoreCase(SYS_INFO))
                            {
                                NO_EMAIL_FLAG = 0;
                            }
                            //-------------------------------------------------------------------
                            MerchantEmailPrintInfo merInfo = new MerchantEmailPrintInfo();
                            merInfo.setTransactionDetails(transactionDetails);
                            merInfo.setCurrentDate(currentDate);
                            //------------------------------------------------------------------
                            String fileContent = htmlDocumentFormatter.getFormatedString(
                                    m_strFileContent, merInfo, companyName);
                            //------------------------------------------------------------------
                            boolean emailFlag = true;
                            if (transactionDetails.isEmpty() && (NO_EMAIL_FLAG == 0))
                            {
                                emailFlag = false;
                                //nothing to mail: keep the new email date, not a failure.
                                bMailSent = true;
                            }
                            if (emailFlag)
                            {
                                //send email to client and admin for successfull transactions.
                                if (sendMail(merchant.getPaymentGWEmail(), m_strEmailFrom,
                                             m_strAdminList,
                                             m_strEmailSubject, fileContent))
                                {
                                    bMailSent = true;
                                }
                                else
                                {
                                    println("Unable to send mail to merchant " +
                                            merchant.getMerchantID());
                                }
                            }
                        }
                    }
                    finally
                    {
                        endTransaction(bMailSent);
                        if (bMailSent)
                        {
                            addToSuccessHistory(1);
                        }
                        else
                        {
                            addToFailHistory(1);
                        }
                    }

                }
                else
                {
                    println("No data for merchant " + merchant.getMerchantID());
                }
            }
        }
    }

    /**
     * This method returns true if the mail was sent.
     * @param to
     * @param from
     * @param cc
     * @param subject
     * @param msgText
     * @return boolean.
     */
    private boolean sendMail(String to, String from, String cc, String subject, String msgText)
    {
        boolean sendflag = false;
        boolean alert_flag = false;
        boolean connect_failure = false;
        try
        {
            MailSend mailSend = getMail();
            mailSend.setFrom(from);
            mailSend.setTo(to);
            mailSend.setCc(cc);
            mailSend.setSubject(subject);
            // HTML mail content
            mailSend.setMsgText(msgText);
            mailSend.setContentType("text/html");
            mailSend.send();

            sendflag = true;
            alert_flag = false;
        }
        catch (MessagingException mex)
        {
            println("Could not send mail because: ", ILogger.ERROR);
            System.out.println(mex);
            Exception ex = mex.getNextException();
            while (ex != null)
            {
                String str = ex.getClass().getPackage().getName();
                if (str.equals("javax.mail"))
                {
                    // its a mail exception
                    ex = ( (MessagingException) ex).getNextException();
                    println("exec" + ex);
                    continue;
                }
                if (str.equals("java.net"))
                {
                    // its a connection error
                    connect_failure = true;
                }
                break;
            }
        }

        catch (Exception e)
        {
            println("Some other problem in sending mail: " + e,
                                        ILogger.ERROR);
            println("Emailserver reports: Could not send mail due to some unspecified reason\n Do not be alerted. If U get more such mails frequently take some corrective measures ", ILogger.ERROR);
        }
        if (connect_failure
            )
        {
            println("Could not connect to SMTP SERVER", ILogger.ERROR);
            if (alert_flag == false)
            {
                StringBuffer sbuf = new StringBuffer();
                sbuf.append("Alert: Emailserver could not contact SMTP SERVER at ");
                sbuf.append(new Date(System.currentTimeMillis()));
                sbuf.append(" Maybe some network error. ");
                // the alert text is only built, no alert is sent
                alert_flag = true;
            }

        }
        return sendflag;
    }
}
