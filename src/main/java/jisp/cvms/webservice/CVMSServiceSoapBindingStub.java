/*
 * Calls the CVMS SOAP service by building a fresh Axis Call for each operation. Every public
 * method hands its operation name, parameter names, arguments and expected reply class to the
 * private invoke. invoke registers all bean classes, targets the endpoint cached by the
 * constructor, declares one IN parameter per argument and runs the call; the public method then
 * casts the result. beginSession returns a LoginResponseInfo whose SessionInfo carries a session
 * ID, the kind of string the other five operations take first, though the stub does not check that
 * order.
 */
package jisp.cvms.webservice;

import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.encoding.XMLType;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;

/**
 * SOAP (RPC/encoded) client of the CVMS service at the given endpoint. The request and response
 * beans travel as Axis beans named by their class in the namespace NAMESPACE.
 */
public class CVMSServiceSoapBindingStub extends org.apache.axis.client.Stub implements ICVMSService {
	/**
	 * Used both for operation QNames and for bean type QNames.
	 */
	public static final String NAMESPACE = "urn:CVMSService";
	/**
	 * Each class here is mapped to bean serializers on every call, so the request and reply beans
	 * of all six operations are covered whichever one runs.
	 */
	public static final Class[] BEANS = {LoginResponseInfo.class, SessionInfo.class, CashVoucherResponseInfo.class,
			AuthenticationRequestInfo.class, AccountStatusRequestInfo.class, TransactionRequestInfo.class,
			TransactionConfirmationInfo.class, TransactionResponseInfo.class};

	public CVMSServiceSoapBindingStub(URL endpointURL, javax.xml.rpc.Service service) throws AxisFault {
		// With no service given, a fresh ICVMSServiceServiceLocator is used, since _createCall
		// builds calls from this service.
		super.service = service != null ? service : new ICVMSServiceServiceLocator();
		super.cachedEndpoint = endpointURL;
	}

	/**
	 * The type name is the simple class name after the last dot: jisp.cvms.webservice.SessionInfo
	 * becomes {urn:CVMSService}SessionInfo; for a class in no package lastIndexOf gives -1 and the
	 * whole name is kept.
	 */
	public static QName qname(Class bean) {
		return new QName(NAMESPACE, bean.getName().substring(bean.getName().lastIndexOf('.') + 1));
	}

	/**
	 * names and args are paired by index and must be the same length; a null argument, even one
	 * meant as a String, fails with NullPointerException before anything is sent, because its
	 * class is read to pick the type.
	 */
	private Object invoke(String operation, String[] names, Object[] args, Class returnType) throws RemoteException {
		Call call;
		try {
			call = (Call) super._createCall();
		} catch (javax.xml.rpc.ServiceException e) {
			// Wrapping the ServiceException as an AxisFault keeps within the RemoteException
			// throws clause.
			throw AxisFault.makeFault(e);
		}
		// The mappings live on the Call, and each Call is new, so they are registered again every
		// time.
		for (int i = 0; i < BEANS.length; i++) {
			call.registerTypeMapping(BEANS[i], qname(BEANS[i]), BeanSerializerFactory.class,
					BeanDeserializerFactory.class, false);
		}
		call.setTargetEndpointAddress(super.cachedEndpoint);
		call.setOperationName(new QName(NAMESPACE, operation));
		for (int i = 0; i < args.length; i++) {
			// A String is declared as xsd:string; any other argument by its bean QName, e.g. a
			// TransactionRequestInfo as {urn:CVMSService}TransactionRequestInfo.
			QName type = args[i] instanceof String ? XMLType.XSD_STRING : qname(args[i].getClass());
			call.addParameter(names[i], type, ParameterMode.IN);
		}
		// The reply is named and mapped like the beans so Axis deserializes it into returnType;
		// invoke still returns Object.
		call.setReturnType(qname(returnType), returnType);
		return call.invoke(args);
	}

	/**
	 * The one operation without a session ID; both arguments go out as xsd:string.
	 */
	public LoginResponseInfo beginSession(String loginName, String password) throws RemoteException {
		return (LoginResponseInfo) invoke("beginSession", new String[] {"loginName", "password"},
				new Object[] {loginName, password}, LoginResponseInfo.class);
	}

	public CashVoucherResponseInfo authenticateAndGetAccountStatus(String sessionID,
			AuthenticationRequestInfo requestInfo) throws RemoteException {
		return (CashVoucherResponseInfo) invoke("authenticateAndGetAccountStatus",
				new String[] {"sessionID", "requestInfo"}, new Object[] {sessionID, requestInfo},
				CashVoucherResponseInfo.class);
	}

	public CashVoucherResponseInfo getAccountStatus(String sessionID, AccountStatusRequestInfo requestInfo)
			throws RemoteException {
		return (CashVoucherResponseInfo) invoke("getAccountStatus", new String[] {"sessionID", "requestInfo"},
				new Object[] {sessionID, requestInfo}, CashVoucherResponseInfo.class);
	}

	public TransactionConfirmationInfo doTransaction(String sessionID, TransactionRequestInfo requestInfo)
			throws RemoteException {
		return (TransactionConfirmationInfo) invoke("doTransaction", new String[] {"sessionID", "requestInfo"},
				new Object[] {sessionID, requestInfo}, TransactionConfirmationInfo.class);
	}

	/**
	 * Takes the TransactionConfirmationInfo type that doTransaction returns, as revertTransaction
	 * does too.
	 */
	public TransactionResponseInfo confirmTransaction(String sessionID, TransactionConfirmationInfo confirmationInfo)
			throws RemoteException {
		return (TransactionResponseInfo) invoke("confirmTransaction", new String[] {"sessionID", "confirmationInfo"},
				new Object[] {sessionID, confirmationInfo}, TransactionResponseInfo.class);
	}

	public TransactionResponseInfo revertTransaction(String sessionID, TransactionConfirmationInfo confirmationInfo)
			throws RemoteException {
		return (TransactionResponseInfo) invoke("revertTransaction", new String[] {"sessionID", "confirmationInfo"},
				new Object[] {sessionID, confirmationInfo}, TransactionResponseInfo.class);
	}
}
