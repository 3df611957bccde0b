package jisp.cvms.webservice;

/**
 * The Axis service the CVMS stubs are created from.
 */
public class ICVMSServiceServiceLocator extends org.apache.axis.client.Service {
}
