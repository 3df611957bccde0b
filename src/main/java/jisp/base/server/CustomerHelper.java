package jisp.base.server;

/**
 * The customer helper a server object provider may hand out; the payment gateway has none.
 */
public class CustomerHelper {
}
