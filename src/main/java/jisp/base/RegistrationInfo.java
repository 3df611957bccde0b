package jisp.base;

/**
 * The registration business-object type of a server; the payment gateway has none.
 */
public class RegistrationInfo {
}
