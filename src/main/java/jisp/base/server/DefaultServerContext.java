/*
 * Gives helpers the settings, named caches, database time and connections of one process. Outside
 * a transaction, getConnection opens an auto-commit connection that releaseConnection closes.
 * beginTransaction binds one non-auto-commit connection to the calling thread, and getConnection
 * returns it while releaseConnection leaves it open. The outermost endTransaction on that thread
 * commits or rolls it back and closes it, so begins and ends must pair up on the same thread.
 */
package jisp.base.server;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.elitecore.utils.CacheManagerWithTime;

/**
 * The server context of one process: settings from &lt;bundle&gt;.properties, the database named
 * there (db.driver, db.url, db.user, db.password) and a transaction per thread.
 */
public class DefaultServerContext implements IAgentContext {
	/**
	 * Static, so caches are shared by name across every context in the JVM, not kept per instance.
	 */
	private static final Map CACHE_MANAGERS = new ConcurrentHashMap();

	private final ConfigurationContext configuration;
	private final ThreadLocal transaction = new ThreadLocal();

	/** The thread's open transaction: its connection, nesting depth and outcome. */
	private static class Transaction {
		Connection connection;
		int depth;
		boolean rollbackOnly;
	}

	public DefaultServerContext(String bundle) {
		configuration = new ConfigurationContext(bundle);
		try {
			Class.forName(configuration.getStringResource("db.driver", ""));
		} catch (ClassNotFoundException e) {
			System.err.println("Database driver not found: " + e.getMessage());
		}
	}

	public ConfigurationContext getConfigurationContext() {
		return configuration;
	}

	public String getInitServerPropertyName() {
		return configuration.getStringResource("InitServerPropertyName", "MerchantService");
	}

	public CacheManagerWithTime getCacheManager(String name) {
		CacheManagerWithTime manager = (CacheManagerWithTime) CACHE_MANAGERS.get(name);
		if (manager == null) {
			// putIfAbsent followed by a re-read makes threads racing on a new name share one
			// manager; the losing thread's new one is dropped.
			CACHE_MANAGERS.putIfAbsent(name, new CacheManagerWithTime());
			manager = (CacheManagerWithTime) CACHE_MANAGERS.get(name);
		}
		return manager;
	}

	public Date getDBDateTime() {
		Connection con = null;
		try {
			con = getConnection();
			Statement st = con.createStatement();
			ResultSet rs = st.executeQuery("select sysdate from dual");
			rs.next();
			Date now = new Date(rs.getTimestamp(1).getTime());
			st.close();
			return now;
		} catch (SQLException e) {
			System.err.println("Could not read the database time: " + e);
			// On a database failure the local clock is returned, so callers get a date rather than
			// an exception.
			return new Date();
		} finally {
			releaseConnection(con);
		}
	}

	private Connection openConnection() throws SQLException {
		return DriverManager.getConnection(configuration.getStringResource("db.url", ""),
				configuration.getStringResource("db.user", ""), configuration.getStringResource("db.password", ""));
	}

	public Connection getConnection() throws SQLException {
		Transaction tx = (Transaction) transaction.get();
		return tx != null ? tx.connection : openConnection();
	}

	public void releaseConnection(Connection connection) {
		Transaction tx = (Transaction) transaction.get();
		// A null is ignored, and the transaction's own connection stays open for endTransaction to
		// close.
		if (connection == null || (tx != null && tx.connection == connection)) {
			return;
		}
		try {
			connection.close();
		} catch (SQLException e) {
			System.err.println("Could not close a connection: " + e);
		}
	}

	public void beginTransaction() {
		Transaction tx = (Transaction) transaction.get();
		if (tx == null) {
			tx = new Transaction();
			try {
				tx.connection = openConnection();
				tx.connection.setAutoCommit(false);
			} catch (SQLException e) {
				throw new IllegalStateException("Could not begin a transaction: " + e.getMessage(), e);
			}
			transaction.set(tx);
		}
		// Depth counts nested begins, so two begins need two ends before anything commits.
		tx.depth++;
	}

	public void endTransaction(boolean commit) {
		Transaction tx = (Transaction) transaction.get();
		if (tx == null) {
			return;
		}
		// One false end anywhere forces a rollback. With three begins, ends of true, false and
		// true take the depth to 2, 1 and 0, and the connection rolls back.
		tx.rollbackOnly |= !commit;
		if (--tx.depth > 0) {
			return;
		}
		// Unbound before commit or rollback, so the thread's next beginTransaction starts fresh
		// even if those calls fail.
		transaction.remove();
		try {
			if (tx.rollbackOnly) {
				tx.connection.rollback();
			} else {
				tx.connection.commit();
			}
			tx.connection.close();
		} catch (SQLException e) {
			System.err.println("Could not end a transaction: " + e);
		}
	}
}
