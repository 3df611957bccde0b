/*
 * Reads per-merchant order modification files from a configured input directory, passes each line
 * to TransactionBLHelper as a modifyOrder or cancelOrder call, and writes one result line per
 * applied line to an output directory. For each login name, newProcess reads configuration values,
 * preProcess turns that merchant's input and output directories into [merchant, input, output]
 * triples, and uploadProcess walks each triple, listing matching unprocessed files and handing
 * them to uploadFile. strMerchantId and the two directory fields are set for each triple and read
 * by the file helpers, so those helpers only work inside that loop. Lookup maps of merchant keys
 * and modification counts are loaded once in the constructor.
 */
package jisp.paymentgw.server;

import eleclipse.util.log.ILogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import jisp.base.ErrorLogInfo;
import jisp.base.server.ContextProvider;
import jisp.base.server.ErrorLogHelper;
import jisp.base.server.IServerContext;
import jisp.base.server.JISPBLHelper;
import jisp.base.server.OptionsBLHelper;
import jisp.base.server.ServerContextWrapper;

public class OrderModificationProcessing extends JISPBLHelper {
	private ErrorLogHelper m_hlpErrorLog = null;

	private String UNPROCESSED = "Unprocessed";

	private String PROCESSED = "Processed";

	private String MERCHANT_TYPE_KEY = "Winner MerchantTypeKey";

	private String MERCHANT_IN_DIRECTORY;

	private String MERCHANT_OUT_DIRECTORY;

	private String MAX_CARD_RENEWAL_LIMIT = "MAX_CARD_RENEWAL_LIMIT";

	private String MERCHANTFILEPREFIX = "MERCHANTFILEPREFIX";

	private String MERCHANTLOGINNAME = "MERCHANTLOGINNAME";

	private static String m_strMerchantTypeID = null;

	private static final char COMMIT = 'C';

	private static final char CREDIT = 'C';

	/**
	 * Static, so it is shared by every instance; each call of getInputValuesFromPropertyFile
	 * overwrites it, and preProcess copies the returned value into MERCHANT_IN_DIRECTORY right
	 * away.
	 */
	private static String m_strMerchantInDirectory = null;

	private static String m_strMerchantOutDirectory = null;

	/**
	 * Static loop variable of preProcess, holding the merchant name currently compared with the
	 * login name.
	 */
	private static String strMerchant, strCardSequence;

	/**
	 * Every merchant value returned by getAllMerchants, flattened across rows; it is never
	 * cleared, so a second preProcess call on the same instance appends the rows again.
	 */
	private ArrayList strMerchantList;

	private ArrayList strMerchantDirTempList;

	/**
	 * List of three-element ArrayLists, each [merchant name, input directory, output directory],
	 * built by preProcess and consumed by uploadProcess.
	 */
	private ArrayList strMerchantDirList;

	private Hashtable m_hFileLog = null;

	private String strMerchantId = null;

	private String strMerchantInputDir = null;

	private String strMerchantOutputDir = null;

	private String strMaxRenewalLimit = null;

	private String strMerchantFilePrefix = null;

	private String strMerchantLoginName = null;

	private TransactionDetailHelper transactionDetailHelper = null;

	private TransactionBLHelper transactionBLHelper = null;

	private String strDirection = null;

	private String strMerchantKeySQLList = null;

	private int iSuccess = 0;

	/**
	 * Outcome of the line uploadFile handled last: 1 when the line fails its checks or a cancel is
	 * rejected, 0 for an accepted cancel, or the raw response code of modifyOrder for a CANC line.
	 */
	public int status = -1;
	/**
	 * Maps the second column of each getAllMerchantKey row to its first; uploadFile looks it up by
	 * merchant name to get the merchant key. A later row with the same second column overwrites an
	 * earlier one.
	 */
	private HashMap allMerchantKeyHashMap = new HashMap();

	/**
	 * Maps the first column of each getModificationCount row to its second, with the same
	 * overwrite rule on duplicates.
	 */
	private HashMap allMerchantModificationCountHashMap = new HashMap();
	
	/**
	 * Login name given to newProcess; it selects the per-login MerchantKeyList key and the
	 * merchant whose directories are processed.
	 */
	private String loginname="";

	/**
	 * Processes the modification files of each merchant login name given.
	 */
	public static void main(String[] args) {
		// One context is shared by all runs; each argument gets a fresh instance so the per-run
		// lists start empty, though the static fields carry over.
		IServerContext context = new ContextProvider().getAgentContext();
		for (int i = 0; i < args.length; i++) {
			new OrderModificationProcessing(context).newProcess(args[i]);
		}
		// Exits with status 0 whatever each run did, since failures are only printed or written to
		// the error log.
		System.exit(0);
	}

	/*
	 * constructor
	 */
	public OrderModificationProcessing(IServerContext iServerContext) {
		super(iServerContext);
		strMerchantList = new ArrayList();
		strMerchantDirTempList = new ArrayList();
		strMerchantDirList = new ArrayList();
		transactionDetailHelper = new TransactionDetailHelper(iServerContext);
		this.transactionBLHelper = new TransactionBLHelper(iServerContext);
		// Both lookup maps are filled here by database queries, so creating an instance costs two
		// queries before any file is handled.
		this.fillallMerchantKey();
		this.fillallMerchantModificationCount();
	}

	private void fillallMerchantKey() {
		Collection rows = transactionDetailHelper.getAllMerchantKey();
		Vector row = null;
		Iterator itr = rows.iterator();
		// Iterate over the results:
		while (itr.hasNext()) {
			row = (Vector) itr.next();
			allMerchantKeyHashMap.put((String) row.elementAt(1),
					(String) row.elementAt(0));
		}
	}

	private void fillallMerchantModificationCount() {
		Collection rows = transactionDetailHelper.getModificationCount();
		Vector row = null;
		Iterator itr = rows.iterator();
		// Iterate over the results:
		while (itr.hasNext()) {
			row = (Vector) itr.next();
			allMerchantModificationCountHashMap.put((String) row.elementAt(0),
					(String) row.elementAt(1));
		}
	}

	public void fileUpload(String merchantId) {
		Collection rs = null;
		rs = transactionDetailHelper.getCardRedemptionSequence();
		Collection result = null;

		if (rs != null && !(rs.isEmpty())) {
			Iterator itr = rs.iterator();
			// Iterate over the results:
			while (itr.hasNext()) {
				result = (Collection) itr.next();
				Iterator itrr = result.iterator();
				// Each pass overwrites strDirection, so it ends up holding the last value of the
				// last row; a null or empty result leaves it unchanged.
				while (itrr.hasNext())
					strDirection = (String) itrr.next();
			}
		}
	}

	/*
	 * returns the instance of ErrorLogHelper
	 */
	private ErrorLogHelper getErrorLogHelper() {
		// Created on first use and then reused for every later error entry.
		if (m_hlpErrorLog == null)
			m_hlpErrorLog = new ErrorLogHelper(new ServerContextWrapper(
					getServerContext()));

		return m_hlpErrorLog;
	}// end method

	private OptionsBLHelper getOptionBLHelper() {
		return new OptionsBLHelper(this.getServerContext());
	}

	/**
	 * Loads OrderModificationProcessing.properties from the classpath on every call and returns
	 * the value for sKey. A missing file, missing key or any other exception is written to the
	 * error log, and the caller then gets the text "Description not available." instead of null.
	 */
	private String getPropertyValue(String sKey) {
		String sFileName = "OrderModificationProcessing";
		String sPath = sFileName + ".properties";
		String sValue = null;

		try {
			PropertyResourceBundle configFile = null;

			ClassLoader cl = getClass().getClassLoader();

			InputStream is = cl.getResourceAsStream(sPath);
			if (is != null) {
				configFile = new PropertyResourceBundle(is);
				sValue = configFile.getString(sKey);
			} else {
				insertErrorLog("Property File : " + sFileName
						+ ".properties not found. ");
			}
		} catch (MissingResourceException missingResourceException) {
			insertErrorLog("Property : " + sKey + " not found in " + sFileName
					+ ".properties");
		} catch (Exception exception) {
			insertErrorLog("Exception while getting the " + sKey + " from "
					+ sFileName + ".properies: " + exception);
		}

		if (sValue == null) {
			sValue = "Description not available.";
		}

		return sValue;
	}

	/**
	 * Reads three settings from the server configuration context under keys starting with
	 * "OrderModificationProcessing.": the renewal limit, the MerchantKeyList for the current login
	 * name, and the file prefix. "NotFound" is the default for a missing key and is compared
	 * ignoring case, so a configured value in any casing of that word also counts as missing. A
	 * missing setting leaves its field null and is logged, and newProcess still goes on to
	 * preProcess and uploadProcess.
	 */
	private void getValuesFromPropertyFile() {
		String sResource = "";
		String sDescription = "";

		String sFileName = "OrderModificationProcessing";

		sResource = sFileName + "." + MAX_CARD_RENEWAL_LIMIT;
		sDescription = getServerContext().getConfigurationContext()
				.getStringResource(sResource, "NotFound");

		// is it not found?
		if (sDescription.equalsIgnoreCase("NotFound")) {
			// if this value is unavailable, cannot continue the process
			println("MAX_CARD_RENEWAL_LIMIT not found in " + sFileName
					+ " property file", ILogger.ERROR);
			println("Will not start Order Modification processing agent ", ILogger.ERROR);
			insertErrorLog("MAX_CARD_RENEWAL_LIMIT not found in " + sFileName
					+ " property file");
			this.strMaxRenewalLimit = null;
		} else {
			this.strMaxRenewalLimit = sDescription;
		}

		// With login "shop1" the key is "OrderModificationProcessing.shop1.MerchantKeyList", so
		// newProcess must set loginname before this runs.
		sResource = sFileName + "." + loginname + ".MerchantKeyList";
		sDescription = getServerContext().getConfigurationContext()
				.getStringResource(sResource, "NotFound");

		// is it not found?
		if (sDescription.equalsIgnoreCase("NotFound")) {
			// if this value is unavailable, cannot continue the process
			println("MerchantKeyList not found in " + sFileName
					+ " property file", ILogger.ERROR);
			println("Will not start Order Modification processing agent ", ILogger.ERROR);
			insertErrorLog("MerchantKeyList not found in " + sFileName
					+ " property file");
			this.strMerchantKeySQLList = null;
		} else {
			this.strMerchantKeySQLList = sDescription;
		}

		sResource = sFileName + "." + MERCHANTFILEPREFIX;
		sDescription = getServerContext().getConfigurationContext()
				.getStringResource(sResource, "NotFound");

		// is it not found?
		if (sDescription.equalsIgnoreCase("NotFound")) {
			// if this value is unavailable, cannot continue the process
			println("MERCHANTFILEPREFIX not found in " + sFileName
					+ " property file", ILogger.ERROR);
			println("Will not start Order Modification processing agent ", ILogger.ERROR);
			insertErrorLog("MERCHANTFILEPREFIX not found in " + sFileName
					+ " property file");
			// With a null prefix, checkMerchantIdInFileName compares each stem against null, which
			// never matches, so getFileList finds no files.
			this.strMerchantFilePrefix = null;
		} else {
			this.strMerchantFilePrefix = sDescription;
		}
		
		// preProcess matches merchant names against this value.
		this.strMerchantLoginName = loginname;
	}

	/**
	 * Reads "OrderModificationProcessing.<merchId>.input" and appends the platform separator, so a
	 * value of /data/in becomes /data/in/. The result is stored in the static field as well as
	 * returned, and is null when the key is missing.
	 */
	private String getInputValuesFromPropertyFile(String merchId) {
		String sResource = "";
		String sDescription = "";

		String sFileName = "OrderModificationProcessing";

		sResource = sFileName + "." + merchId + ".input";
		sDescription = getServerContext().getConfigurationContext()
				.getStringResource(sResource, "NotFound");

		// is it not found?
		if (sDescription.equalsIgnoreCase("NotFound")) {
			// if this value is unavailable, cannot continue the process
			println("MerchantInputDirectory not found in " + sFileName
					+ " property file", ILogger.ERROR);
			println("Will not start Order Modification processing agent ", ILogger.ERROR);
			insertErrorLog("MerchantInputDirectory not found in " + sFileName
					+ " property file");
			m_strMerchantInDirectory = null;
		} else {
			m_strMerchantInDirectory = sDescription + File.separator;
		}

		return m_strMerchantInDirectory;
	}

	/**
	 * Works like getInputValuesFromPropertyFile but for the ".output" key, giving the output
	 * directory with a trailing separator, or null.
	 */
	private String getOutputValuesFromPropertyFile(String merchId) {
		String sResource = "";
		String sDescription = "";

		String sFileName = "OrderModificationProcessing";

		sResource = sFileName + "." + merchId + ".output";
		sDescription = getServerContext().getConfigurationContext()
				.getStringResource(sResource, "NotFound");

		// is it not found?
		if (sDescription.equalsIgnoreCase("NotFound")) {
			// if this value is unavailable, cannot continue the process
			println("MerchantOutputDirectory not found in " + sFileName
					+ " property file", ILogger.ERROR);
			println("Will not start Order Modification processing agent ", ILogger.ERROR);
			insertErrorLog("MerchantOutputDirectory not found in " + sFileName
					+ " property file");
			m_strMerchantOutDirectory = null;
		} else {
			m_strMerchantOutDirectory = sDescription + File.separator;
		}

		return m_strMerchantOutDirectory;

	}

	/**
	 * Every error entry is tagged with the program name OrderModificationProcessing.
	 */
	private void insertErrorLog(String strDescription) {
		ErrorLogInfo info = new ErrorLogInfo();
		info.setErrorDescription(strDescription);
		info.setProgrameName("OrderModificationProcessing");
		getErrorLogHelper().insert(info);
	}

	/**
	 * The order matters: configuration is read first because preProcess matches on
	 * strMerchantLoginName, and uploadProcess only works on the triples preProcess builds.
	 */
	public void newProcess(String loginName) {
		this.loginname = loginName;
		getValuesFromPropertyFile();
		preProcess(1);
		uploadProcess();
	}

	/**
	 * Collects every value of every row from getAllMerchants, then looks up input and output
	 * directories for each one equal to the login name. A merchant with both directories
	 * configured is added as a [name, input, output] triple; one missing either directory is
	 * skipped after its lookup has been logged.
	 */
	public void preProcess(int param) {
		Collection rs = null;
		Collection result = null;

		String strMerchantTypeKey = "";

		rs = transactionDetailHelper.getAllMerchants();

		if (rs != null && !(rs.isEmpty())) {
			Iterator itr = rs.iterator();
			// Iterate over the results:
			while (itr.hasNext()) {
				result = (Collection) itr.next();
				// get the value as string from the result set
				Iterator itrr = result.iterator();
				while (itrr.hasNext())
					strMerchantList.add((String) itrr.next());
			}
			for (int i = 0; i < strMerchantList.size(); i++) {
				strMerchant = (String) strMerchantList.get(i);
				if (strMerchant.equals(strMerchantLoginName)) {
					this.MERCHANT_IN_DIRECTORY = getInputValuesFromPropertyFile(strMerchant);
					this.MERCHANT_OUT_DIRECTORY = getOutputValuesFromPropertyFile(strMerchant);
					if ((this.MERCHANT_IN_DIRECTORY == null)
							|| (this.MERCHANT_OUT_DIRECTORY == null)) {
					}
					else {
						if (!strMerchantDirList.contains(strMerchant)) {
							strMerchantDirTempList.add(strMerchant);
							strMerchantDirTempList
									.add(this.MERCHANT_IN_DIRECTORY);
							strMerchantDirTempList
									.add(this.MERCHANT_OUT_DIRECTORY);
							strMerchantDirList.add(strMerchantDirTempList);
						}
					}
					// A fresh list is needed after each match because the triple added above is
					// this same object, not a copy.
					strMerchantDirTempList = new ArrayList();
				}
			}
		} else {
			// Reached on a null or empty merchant result; strMerchantTypeKey is still empty here,
			// and strMerchantDirList stays empty, so uploadProcess does nothing.
			println("Merchant type not found for " + strMerchantTypeKey
					+ " merchanttypekey.", ILogger.ERROR);
			insertErrorLog("Merchant type not found for " + strMerchantTypeKey
					+ " merchanttypekey.");
		}
	}

	public void uploadProcess() {
		ArrayList tempArray,fileList;
		for(int i1=0;i1<strMerchantDirList.size();i1++){
			tempArray = (ArrayList) strMerchantDirList.get(i1);
			// These three fields must be set before getFileList and uploadFile run, because those
			// methods, createFileName, moveFileToBackup and fileProcessed read them instead of
			// taking arguments.
			strMerchantId = (String) tempArray.get(0);
			strMerchantInputDir = (String) tempArray.get(1);
			strMerchantOutputDir = (String) tempArray.get(2);
			fileList = getFileList();
			for (int i = 0; i < fileList.size(); i++) {
				File aFile = (File) fileList.get(i);
				uploadFile(aFile);
			}

		}
	}

	private void uploadFile(File aFile) {
		RandomAccessFile raf = null;
		FileOutputStream fos = null;
		try {
			String strLine = null;
			StringBuffer sb = null;
			// RandomAccessFile.readLine reads one byte per character, so it does not decode
			// multi-byte text.
			raf = new RandomAccessFile(aFile, "r");
			strLine = raf.readLine();
			// Opening the output file creates it, or truncates an earlier one of the same name,
			// before any line is applied.
			fos = new FileOutputStream(
					createFileName(aFile.getName()));
			// The backup copy is written before any line is applied and before the input file is
			// deleted; if it cannot be written, no line is applied and the input file is kept.
			this.moveFileToBackup(aFile);
			
			// The key comes from the map filled in the constructor, looked up by the merchant name
			// of the current triple.
			String merchantKey = (String) allMerchantKeyHashMap
					.get(this.strMerchantId);
			transactionDetailHelper.getRenewalLimit(merchantKey);

			while (strLine != null) {
				// Blank lines produce no output line.
				if (strLine.trim().length() == 0) {
					strLine = raf.readLine();
				} else {
					String[] s = this.getOrderIdCodeAmount(strLine);
					// getOrderIdCodeAmount leaves the sixth slot null when a line has fewer than
					// six tokens, so such a line is skipped with no output.
					if (s[s.length - 1] == null) {
						strLine = raf.readLine();
						continue;
					}
					// Field layout used below: index 1 is the order id, 2 the action code, 4 the
					// amount, and 5 is echoed at the end of the output line.
					String orderId = s[1];
					String merchantTypeKey = transactionDetailHelper
							.getMerchantKeyForOrderID(s[1],
									this.strMerchantKeySQLList);
					// Preset to failure so the checks below leave 1 when they reject the line.
					this.status = 1;
					String strAmount = s[4];

					double amount = Double.NaN;
					try {
						amount = Double.parseDouble(strAmount);
					} catch (NumberFormatException e) {
						println("Amount " + strAmount + " is not a number", ILogger.ERROR);
					}
					// Converts the amount to minor units, rounded, e.g. "1.15" gives 115.
					int intAmount = (int) Math.round(amount * 100);

					// A line without a number for its amount, or whose order is not a confirmed one
					// of these merchants, fails (status 1) and the file goes on.
					if (Double.isNaN(amount) || merchantTypeKey == null) {
					} else if (s[2].equalsIgnoreCase("CANC")) {

						// A CANC line keeps the response code of modifyOrder as it is, while the
						// other branch reduces cancelOrder's code to 0 or 1.
						this.status = transactionBLHelper
								.modifyOrder(orderId, merchantKey, merchantTypeKey,
										intAmount, true).getResponseCode();

					}

					else {

						this.status = transactionBLHelper
								.cancelOrder(orderId, merchantKey, merchantTypeKey,
										"Order Cancelled.", true).getResponseCode();

						if (this.status == 0) {
							status = 0;
						} else {
							status = 1;
						}

					}

					// For tokens A, O1, CANC, X, 1.15, R with status 0 the line written is
					// "O1||CANC||X||1.15||R||0||", then today's date as dd/MM/yy, then "||R" and a
					// newline.
					sb = this.makeStringForOutput(s);
					String paymentDate = new SimpleDateFormat("dd/MM/yy")
							.format(new Date());

					sb.append(status);
					sb.append("||");

					sb.append(paymentDate);
					sb.append("||");

					sb.append(s[5]);
					sb.append("\n");

					fos.write(sb.toString().getBytes());
					strLine = raf.readLine();
				}
			}

			// The input file is deleted only after every line has been written; an IOException
			// anywhere above is printed and swallowed, which leaves the input file in place.
			raf.close();

			fos.flush();
			fos.close();
			aFile.delete();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closes whatever the try block left open when an exception cut it short.
			try {
				if (raf != null)
					raf.close();
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
		
	/**
	 * Copies the input file line by line to <input dir>/backup/processed<name>, ending every line
	 * with \n whatever line ending the source used. The backup directory must already exist;
	 * otherwise opening the copy fails and the IOException is rethrown to uploadFile.
	 */
	private void moveFileToBackup(File aFile) throws IOException {
		RandomAccessFile outputStream = null;
		String newLine = "\n";
		BufferedReader input = null;
		String inputString = null;
		try {
			input = new BufferedReader(new FileReader(aFile));
			// For input ABC250301.in this writes processedABC250301.in, the name fileProcessed
			// checks for on later runs.
			outputStream = new RandomAccessFile(this.strMerchantInputDir + ""
					+ File.separator + "backup" + "" + File.separator
					+ "processed" + aFile.getName(), "rw");
			while ((inputString = input.readLine()) != null) {
				outputStream.write(inputString.getBytes());
				outputStream.write(newLine.getBytes());
			}

			input.close();
			outputStream.close();

		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw ioe;
		}
	}

	/**
	 * Drops everything from the first dot and adds .out, so ABC250301.in becomes <output
	 * dir>/ABC250301.out. The name must contain a dot; getFileList only passes names that do.
	 */
	private String createFileName(String aFileName) {
		String fileName = "";
		String onlyFileName = aFileName.substring(0, aFileName.indexOf("."));
		fileName = this.strMerchantOutputDir + "/" + onlyFileName + ".out";

		return fileName;
	}
	

	/**
	 * Joins fields 1 to 5, each followed by "||", leaving field 0 out; a null field is appended as
	 * the text null.
	 */
	private StringBuffer makeStringForOutput(String[] input) {
		StringBuffer sb = new StringBuffer();
		for (int j = 1; j < input.length; j++) {
			sb.append(input[j]);
			sb.append("||");
		}
		return sb;
	}

	/**
	 * listFiles returns null when the input directory does not exist or cannot be read, which
	 * gives an empty list. A file is kept only if it is a regular file, its name matches the
	 * prefix rule and no backup copy of it exists yet.
	 */
	private ArrayList getFileList() {
		ArrayList fileList = new ArrayList();
		File f = new File(strMerchantInputDir);
		File[] fileArray = f.listFiles();
		String fileName = null;
		if (fileArray != null) {
			File aFile = null;

			for (int i = 0; i < fileArray.length; i++) {
				f = fileArray[i];
				fileName = f.getName();
				if (f.isDirectory() == false
						&& checkMerchantIdInFileName(fileName,this.strMerchantFilePrefix)
						&& !fileProcessed(fileName) && f.isFile()) {
					fileList.add(f);
				}
			}
		}
		return fileList;
	}

	/**
	 * Uses the same stem rule as the two-argument overload but compares with strMerchantId and has
	 * no length guard, so a name with no dot or a stem shorter than six characters throws
	 * StringIndexOutOfBoundsException.
	 */
	private boolean checkMerchantIdInFileName(String fileName) {
			String onlyFileName = fileName.substring(0, fileName
					.indexOf("."));
		
			String onlyFileName1 = onlyFileName.substring(0,
					onlyFileName.length() - 6);
			if (onlyFileName1.equals(strMerchantId)) {
				return true;
		}

		return false;
	}

	/**
	 * The stem before the first dot, minus its last six characters, must equal the prefix. With
	 * prefix "ABC", "ABC250301.in" matches and "ABCD250301.in" does not. A name with no dot, or a
	 * stem shorter than six characters, does not match.
	 */
	private boolean checkMerchantIdInFileName(String fileName, String userPrefix) {
		
		if (fileName.indexOf(".") < 6) {
			return false;
		}
		String onlyFileName = fileName.substring(0, fileName.indexOf("."));
		// the file name is expected to be the user prefix
		// followed by 6 characters
		String onlyFileName1 = onlyFileName.substring(0, onlyFileName.length() - 6);
		if (onlyFileName1.equals(userPrefix)) {
			return true;
		}
		return false;
	}
	
	/**
	 * StringTokenizer treats each "|" as a delimiter of its own and skips empty tokens, so "A||B"
	 * and "A|B" both give A and B, and an empty field between delimiters vanishes, shifting later
	 * fields left. At most six tokens are kept; extra ones are ignored and missing ones stay null.
	 */
	private String[] getOrderIdCodeAmount(String strTransaction) {
		StringTokenizer token = new StringTokenizer(strTransaction,
				"||");
		int i = 0;
		String[] fields = new String[6];
		while (token.hasMoreElements() && i < fields.length) {
			fields[i] = token.nextToken();
			i++;
		}
		return fields;
	}

	/**
	 * For ABC250301.in it looks for <input dir>/backup/processedABC250301.in. Only the part before
	 * the first dot is kept and ".in" is appended, so a file with another extension is never found
	 * as processed.
	 */
	private boolean fileProcessed(String aFileName) {
		String fileName = "processed";
			fileName += aFileName.substring(0, aFileName.indexOf("."));
		String fname = this.strMerchantInputDir + ""+ File.separator + "" + "backup" + File.separator + ""
		             + fileName + ".in";
		File f = new File(fname);
		return f.exists();
	}

	
	/**
	 * True only when month equals today's day and month as ddMM, e.g. "0503" when today is day 5
	 * of month 3; a string whose length is not four is false at once.
	 */
	private boolean checkDate(String month) {

		if (month.length() != 4)
			return false;

		Calendar rightNow = new GregorianCalendar();
		int mon = rightNow.get(Calendar.MONTH) + 1;
		int da = rightNow.get(Calendar.DATE);

		String str = "" + mon;
		if (str.length() == 1)
			str = "0" + str;
		String str2 = "" + da;
		if (str2.length() == 1)
			str2 = "0" + str2;
		str2 = str2 + "" + str;
		if (str2.equals(month))
			return true;
		else
			return false;
	}

}// end class
