package jisp.paymentgw.server;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import jisp.base.server.ContextProvider;
import jisp.base.server.IServerContext;

/** Plain SQL on the tests' database, for setting up rows and reading results the code under test left. */
final class TestDatabase {
	private TestDatabase() {
	}

	/** Runs the statements in turn; the first column of the first row of the last select, if any. */
	static String sql(String... statements) throws Exception {
		IServerContext ctx = new ContextProvider().getAgentContext();
		Connection con = ctx.getConnection();
		String first = null;
		try (Statement st = con.createStatement()) {
			for (String s : statements) {
				if (s.trim().toLowerCase().startsWith("select")) {
					try (ResultSet rs = st.executeQuery(s)) {
						first = rs.next() ? rs.getString(1) : null;
					}
				} else {
					st.executeUpdate(s);
				}
			}
		} finally {
			ctx.releaseConnection(con);
		}
		return first;
	}
}
