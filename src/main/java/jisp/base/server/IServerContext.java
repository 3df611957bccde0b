package jisp.base.server;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;

import com.elitecore.utils.CacheManagerWithTime;

/**
 * What a helper gets from the server: settings, caches, the database time and the database
 * connection of the calling thread's transaction.
 */
public interface IServerContext {
	Date getDBDateTime();

	CacheManagerWithTime getCacheManager(String name);

	ConfigurationContext getConfigurationContext();

	String getInitServerPropertyName();

	/** The open transaction's connection on this thread, or a new auto-commit one. */
	Connection getConnection() throws SQLException;

	/** Gives back a connection from getConnection; the transaction's own one stays open. */
	void releaseConnection(Connection connection);

	void beginTransaction();

	void endTransaction(boolean commit);
}
