/*
 * Turns a delimited text file of card transactions into DishDealerCreditCardInfo records, one per
 * line, then copies the file to a backup directory and deletes it. readFile numbers each line from
 * 1, passes it to convertFile and collects every result, error records included. The separator and
 * the backup directory come from DishDealerCredit.properties on the classpath, which is reread on
 * each lookup. A card code of 0 marks a parsed line, 1 a line with malformed fields, and -1 an
 * empty line, a missing separator or an exception during parsing.
 */
package jisp.paymentgw.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import jisp.paymentgw.DishDealerCreditCardInfo;

public class DishDealerCreditTransactionFileConverter {
	
private PrintWriter out = null ;

private DishDealerCreditCardInfo _dishDealerCreditCardInfo = null; 

	public Collection readFile(String filename) {
		
		Vector resultVector = null ;
		BufferedReader bufferedReaderObj = null ;
		int count = 0 ;
		try {
			bufferedReaderObj = new BufferedReader(new FileReader(filename));
			String completeRow = "" ;
			resultVector = new Vector();
			_dishDealerCreditCardInfo = new DishDealerCreditCardInfo();
			while ((completeRow = bufferedReaderObj.readLine()) != null) {
				count++ ;
				_dishDealerCreditCardInfo = convertFile(completeRow,count);
				if(_dishDealerCreditCardInfo != null)
				resultVector.addElement(_dishDealerCreditCardInfo);
			}
			bufferedReaderObj.close() ;
			// The delete runs only after the backup copy completes, because a failed copy throws
			// into the catch below and skips it.
			File fileObj = new File(filename);// it takes a String argument
			moveFileToBackup(fileObj);
			fileObj.delete();
		}catch(Exception e){
			System.out.println("Exception in Reading File") ;
			e.printStackTrace() ;
			// The file stays where it is and none of its records is returned; one error record
			// tells the caller.
			resultVector = new Vector();
			_dishDealerCreditCardInfo = new DishDealerCreditCardInfo();
			_dishDealerCreditCardInfo.setCardCode(1);
			_dishDealerCreditCardInfo.setCardMessage("File not processed : " + e);
			resultVector.addElement(_dishDealerCreditCardInfo);
		}finally{
			try { if(bufferedReaderObj != null) bufferedReaderObj.close() ; } catch(IOException ioe) {}
	    	return resultVector;
		}
	}
	
	/**
	 * Never returns null. Every outcome, exceptions included, ends in the finally return with a
	 * card code, and on errors with a message carrying the line number.
	 */
	public DishDealerCreditCardInfo convertFile(String completeRow, int count) {
		
		StringTokenizer stringTokenizerObj = null;
		String separator = null;
		Vector vector = null;
		int size = 0;
		DishDealerCreditCardInfo dishDealerCreditCardInfo = new DishDealerCreditCardInfo();
					 
		try {
			
			 // The separator is looked up for each line, so each call reloads the properties file.
			 separator = getSeparator();
			 if(!completeRow.equals("") && completeRow!=null)
			 {
			 if(separator!=null && !separator.equals(""))
			 {
			  stringTokenizerObj = new StringTokenizer(completeRow, separator);
			  vector = new Vector();
			  dishDealerCreditCardInfo = new DishDealerCreditCardInfo();
		 	  while(stringTokenizerObj.hasMoreTokens()) {
		 	  String data = stringTokenizerObj.nextToken().trim() ;
		 	  // Tokens are trimmed, and a whitespace-only token resets size to 0 while vector
		 	  // keeps every non-empty token. For example, with a comma separator, "A, ,B,C,D"
		 	  // gives vector [A,B,C,D] and size 3, which passes, and the fields are read from A, B
		 	  // and C.
		 	  if(!data.equals("") && data!=null){
		 	  	vector.addElement(data) ;
		 	  	++size;
		 	  } 
		 	  else
		 	  	size = 0 ;
				}
		 	  // With a comma separator, "S00000000001,M1,250.75" starts with S and has a
		 	  // 12-character first token. That token becomes the serial ID, M1 the merchant ID and
		 	  // 250.75 the amount, with code 0. Any tokens after the third are ignored.
		 	  if(vector.size() > 0 && size >=3 ) {
				 	if(((String) vector.elementAt(0)).substring(0,1).equals("S")){	//Serial id
				 		if( ((String) vector.elementAt(0)).length() == 12 ) {
				 			dishDealerCreditCardInfo.setCardSerialID((String) vector.elementAt(0));
				 			dishDealerCreditCardInfo.setCardMerchantID((String) vector.elementAt(1));	//CSRNO
				 			// A non-numeric amount throws here and is caught below, which gives
				 			// code -1 rather than 1.
				 			dishDealerCreditCardInfo.setCardAmount(Double.parseDouble(vector.elementAt(2).toString()));  //TxnAmount
				 			dishDealerCreditCardInfo.setCardCode(0);
				 			return dishDealerCreditCardInfo;
				 	}else{
							System.out.println("Data Format is Not Valid : Serial No. size not matching [line no :"+ count + "]");
							dishDealerCreditCardInfo.setCardCode(1);
							dishDealerCreditCardInfo.setCardMessage("Data Format is Not Valid : Serial No. size not matching" +"[line no :"+ count + "]");
							return dishDealerCreditCardInfo;
				 		 
						}
				  }else{
							System.out.println("Data Format is Not Valid : Serial No. not valid [line no :"+ count + "]");
							dishDealerCreditCardInfo.setCardCode(1);
							dishDealerCreditCardInfo.setCardMessage("Data Format is Not Valid : Serial No. not valid [line no :"+ count + "]");
							return dishDealerCreditCardInfo;
					 } 
			}else{ 
				    System.out.println("Data format not valid [line no :"+ count + "]");
				    dishDealerCreditCardInfo.setCardCode(1);
				    dishDealerCreditCardInfo.setCardMessage("Data format not valid [line no :"+ count + "]");
				    return dishDealerCreditCardInfo;
			        }
		}else{
				System.out.println("Property Not Found Error in Getting Property file Data") ;
				dishDealerCreditCardInfo.setCardCode(-1);
				dishDealerCreditCardInfo.setCardMessage("Property Not Found Error in Getting Property file Data");
			}
		}else{
				// An empty line lands here with code -1, and readFile still adds the record to its
				// results.
				System.out.println("Error in Reading Data From File /File Format/File not found/") ;
				dishDealerCreditCardInfo.setCardCode(-1);
				dishDealerCreditCardInfo.setCardMessage("Error in Reading Data From File /File Format/File not found/");
			}
		}catch (Exception e) {
				System.out.println("Exception in converting Transaction File" +e) ;
				dishDealerCreditCardInfo.setCardCode(-1);
				dishDealerCreditCardInfo.setCardMessage("Exception in converting Transaction File [line no :"+ count + "]");
			}finally{
				return dishDealerCreditCardInfo;
	 		}
	}
	
 /**
  * Returns null when the properties file is absent, when the key is missing, or on any other
  * exception, so callers must handle null.
  */
 private String getPropertyValue(String propertyName)
	{		
		ResourceBundle resourceBundle = null;
		String bundleName = "DishDealerCredit";
		String propertyValue = null ;
		InputStream propertyInputStream = null;
		try {
		propertyInputStream = getClass().getClassLoader().getResourceAsStream(bundleName+ ".properties" );
		if(propertyInputStream!=null)
		{
			resourceBundle = new PropertyResourceBundle(propertyInputStream);		
			propertyInputStream.close();
			propertyValue = resourceBundle.getString(propertyName);		
		}
		else
		{
			System.out.println("Property File : " + bundleName +".properties not found.");
		}
		}catch (MissingResourceException mre) { 
			System.out.println("Property : " + propertyName  + " not found in "+ bundleName +".properties");
		}catch (Exception e) {
			System.out.println(" exception "+e);
		}
	return propertyValue;
	}
  
   private String getSeparator(){
  		return getPropertyValue("SEPARATEOR");
  	}
   
   private String getBackupPath(){
  		return getPropertyValue("FILEBKPPATH");
  	}
  
 /**
  	 * @param f
  	 * This method is to Move File from Source Directory to Backup Directory
  */
  	
   private void moveFileToBackup(File f) throws IOException{
  		
  		BufferedReader openFile = null;
  		RandomAccessFile wr = null;
  	try
  	{	
  		// The timestamp holds the day of the month, 12-hour time with no AM/PM marker, and the
  		// year. It is appended straight after the source file name, before ".out".
  		SimpleDateFormat sdf = new SimpleDateFormat("dd hh:mm:ss yyyy",Locale.getDefault());
  		String date = sdf.format(new Date());
  		openFile = new BufferedReader(new FileReader(f));
  		// The source is copied, not moved. Each line is rewritten with a "\n" ending, as bytes in
  		// the platform default charset.
  		wr = new RandomAccessFile(getBackupPath() + File.separator + ""+ f.getName() + ""+date+".out","rw");
        String str = "";
        String nl = "\n";
  		while((str = openFile.readLine()) != null) 
  		{
  			wr.write(str.getBytes());
  			wr.write(nl.getBytes());
  		}
  		openFile.close();
  	    wr.close();
  	}
  	catch (IOException ioe)
  	{	
  		System.out.println("File Move Back up Error : " + ioe);
  		ioe.printStackTrace();
  		// Rethrowing is what sends readFile into its error branch.
  		throw ioe;
  	}
  	finally
  	{
  		if(openFile != null) openFile.close();
  		if(wr != null) wr.close();
  	}
  }
  
}
