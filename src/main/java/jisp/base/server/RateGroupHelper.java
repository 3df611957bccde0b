package jisp.base.server;

/**
 * The rate-group helper a server object provider may hand out; the payment gateway has none.
 */
public class RateGroupHelper {
}
