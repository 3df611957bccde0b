package jisp.base.server;

/**
 * The user helper a server object provider may hand out; the payment gateway has none.
 */
public class UserHelper {
}
