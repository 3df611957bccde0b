/*
 * Stand-in for the production Oracle database: a JDBC driver over H2 in Oracle mode.
 * URLs "jdbc:oracle-standin:<h2 url>" open "jdbc:h2:<h2 url>;MODE=Oracle". One H2 database holds
 * both the gateway's and the CVMS tables, so the "@dblink" suffixes in the SQL are dropped; the
 * Oracle user function GETDATE is supplied; the view vwmerchant takes writes as Oracle's would
 * (UpdatableViewTrigger); the schema (paymentgw-schema.sql on the classpath) is created on the
 * first connection of each process. VALUE, a column name in Oracle, is no keyword here. Numbers
 * come back as Oracle's do, with no exponent and no trailing zeros (10, not 1E+1), and the database
 * stays open while the process runs.
 */
package standin.oracle;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

public class OracleStandInDriver implements Driver {
	public static final String PREFIX = "jdbc:oracle-standin:";
	private static final Set<String> INITIALISED = new HashSet<>();

	static {
		try {
			DriverManager.registerDriver(new OracleStandInDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/** GETDATE(): the database's current time, as the production database's user function gives it. */
	public static Timestamp getdate() {
		return new Timestamp(System.currentTimeMillis());
	}

	/** Drops "@link" after an identifier, outside string literals. */
	public static String dropDbLinks(String sql) {
		StringBuilder out = new StringBuilder(sql.length());
		boolean quoted = false;
		for (int i = 0; i < sql.length(); i++) {
			char c = sql.charAt(i);
			if (c == '\'') {
				quoted = !quoted;
			} else if (!quoted && c == '@' && i > 0 && Character.isJavaIdentifierPart(sql.charAt(i - 1))) {
				while (i + 1 < sql.length() && Character.isJavaIdentifierPart(sql.charAt(i + 1))) {
					i++;
				}
				continue;
			}
			out.append(c);
		}
		return out.toString();
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		String h2Url = "jdbc:h2:" + url.substring(PREFIX.length()) + ";MODE=Oracle;NON_KEYWORDS=VALUE;DB_CLOSE_DELAY=-1";
		Connection con = new org.h2.Driver().connect(h2Url, info);
		synchronized (INITIALISED) {
			if (INITIALISED.add(h2Url)) {
				Statement st = con.createStatement();
				st.execute("RUNSCRIPT FROM 'classpath:/paymentgw-schema.sql'");
				st.execute("CREATE ALIAS IF NOT EXISTS GETDATE FOR 'standin.oracle.OracleStandInDriver.getdate'");
				st.execute("CREATE TRIGGER IF NOT EXISTS vwmerchant_dml INSTEAD OF INSERT, UPDATE, DELETE ON vwmerchant"
						+ " FOR EACH ROW CALL 'standin.oracle.UpdatableViewTrigger'");
				st.close();
			}
		}
		return (Connection) wrap(con, Connection.class);
	}

	/** 10 for 1E+1, 40 for 40.000: the number as Oracle hands it back. */
	private static BigDecimal oracleNumber(BigDecimal value) {
		BigDecimal plain = value.stripTrailingZeros();
		return plain.scale() < 0 ? plain.setScale(0) : plain;
	}

	/**
	 * A proxy that rewrites the SQL text handed to the connection or its statements, and hands back
	 * the numbers of their result sets as Oracle does.
	 */
	private static Object wrap(final Object target, Class<?> type) {
		return Proxy.newProxyInstance(OracleStandInDriver.class.getClassLoader(), new Class<?>[] {type},
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						if (args != null && args.length > 0 && args[0] instanceof String
								&& method.getName().matches("execute.*|prepare.*|addBatch|nativeSQL")) {
							args[0] = dropDbLinks((String) args[0]);
						}
						try {
							Object result = method.invoke(target, args);
							if (target instanceof ResultSet && args != null && args.length == 1) {
								ResultSet rs = (ResultSet) target;
								Object value = result != null && method.getName().equals("getString")
										? rs.getObject(args[0] instanceof Integer ? (Integer) args[0] : rs.findColumn((String) args[0]))
										: result;
								if (value instanceof BigDecimal) {
									BigDecimal number = oracleNumber((BigDecimal) value);
									result = result instanceof String ? number.toPlainString() : number;
								}
							}
							return (result instanceof Statement || result instanceof ResultSet)
									&& method.getReturnType().isInterface() ? wrap(result, method.getReturnType()) : result;
						} catch (InvocationTargetException e) {
							throw e.getCause();
						}
					}
				});
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
