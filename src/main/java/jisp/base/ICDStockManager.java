package jisp.base;

import java.rmi.Remote;

/**
 * A remote manager the service manager can hand out; the payment gateway hands out none.
 */
public interface ICDStockManager extends Remote {
}
