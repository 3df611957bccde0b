/*
 * Hands each IServerContext call, connection handling and transaction begin and end included,
 * straight to the context given at construction, returning its results and letting its exceptions
 * pass. It keeps no state of its own, so whatever call order the wrapped context needs still
 * applies.
 */
package jisp.base.server;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;

import com.elitecore.utils.CacheManagerWithTime;

/**
 * A context that hands every call on to the one it wraps, transactions included.
 */
public class ServerContextWrapper implements IServerContext {
	/**
	 * Set once and never checked, so a null here makes every method throw NullPointerException.
	 */
	private final IServerContext context;

	public ServerContextWrapper(IServerContext context) {
		this.context = context;
	}

	public Date getDBDateTime() {
		return context.getDBDateTime();
	}

	public CacheManagerWithTime getCacheManager(String name) {
		return context.getCacheManager(name);
	}

	public ConfigurationContext getConfigurationContext() {
		return context.getConfigurationContext();
	}

	public String getInitServerPropertyName() {
		return context.getInitServerPropertyName();
	}

	public Connection getConnection() throws SQLException {
		return context.getConnection();
	}

	public void releaseConnection(Connection connection) {
		context.releaseConnection(connection);
	}

	public void beginTransaction() {
		context.beginTransaction();
	}

	public void endTransaction(boolean commit) {
		context.endTransaction(commit);
	}
}
