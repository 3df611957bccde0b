package jisp.base.server;

import eleclipse.util.db.AbstractBaseHelper;

/**
 * Base of the business-logic helpers: the server context and its transactions.
 */
public class JISPBLHelper extends AbstractBaseHelper {
	private final IServerContext serverContext;

	public JISPBLHelper(IServerContext serverContext) {
		this.serverContext = serverContext;
	}

	public IServerContext getServerContext() {
		return serverContext;
	}

	/** Opens (or joins) the transaction that helpers on this thread with this context share. */
	public void beginTransaction() {
		serverContext.beginTransaction();
	}

	/** Commits or rolls back what beginTransaction opened; harmless without one. */
	public void endTransaction(boolean commit) {
		serverContext.endTransaction(commit);
	}
}
