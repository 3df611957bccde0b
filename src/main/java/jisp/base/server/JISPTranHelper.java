package jisp.base.server;

import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import eleclipse.util.ConstantDate;
import eleclipse.util.PrimaryKeyInfo;
import eleclipse.util.ResultObject;
import eleclipse.util.db.AbstractBaseHelper;

/**
 * Base of the table helpers. A subclass names its columns, table and key through the hooks; this
 * class builds the selects from them, runs the insert, update and delete statements the subclass
 * builds, and turns each row into a bean through makeObject. Statements run in the calling
 * thread's transaction when one is open, else each call commits on its own.
 */
public class JISPTranHelper extends AbstractBaseHelper {
	private static final Object KEY_LOCK = new Object();
	private final IServerContext serverContext;

	public JISPTranHelper(IServerContext serverContext) {
		this.serverContext = serverContext;
	}

	public IServerContext getServerContext() {
		return serverContext;
	}

	/* ---- hooks ---- */

	protected String getBaseSelectParams() {
		return "";
	}

	protected String getBaseSelectCondition() {
		return "";
	}

	protected String getFirstJoinForBaseSelectSql() {
		return "";
	}

	protected Object makeObject(Object boTypeValue, Iterator iterator) {
		return boTypeValue;
	}

	protected Object getNewObject() {
		return null;
	}

	protected Object getKey(Object boTypeValue) {
		return null;
	}

	protected String getFieldAlias() {
		return null;
	}

	protected Collection getInsertSqls(Object boTypeValue) {
		return new Vector();
	}

	protected Collection getUpdateSqls(Object boTypeValue) {
		return new Vector();
	}

	protected Collection getDeleteSqls(Collection keys) {
		return new Vector();
	}

	/* ---- public operations ---- */

	/** Runs getInsertSqls; the result holds the same bean, now with its generated key. */
	public ResultObject insert(Object boTypeValue) {
		return execute(boTypeValue, getInsertSqls(boTypeValue));
	}

	/** Inserts each bean in turn (so each gets its own key), all or none. */
	public ResultObject insert(Collection boTypeValues) {
		serverContext.beginTransaction();
		boolean error = false;
		for (Iterator it = boTypeValues.iterator(); it.hasNext() && !error;) {
			error = insert(it.next()).isError();
		}
		serverContext.endTransaction(!error);
		return new ResultObject(boTypeValues, error, error ? "Statement failed" : null);
	}

	public ResultObject update(Object boTypeValue) {
		return execute(boTypeValue, getUpdateSqls(boTypeValue));
	}

	/** Deletes the rows with these keys; the number of rows deleted, negative on error. */
	public int delete(Collection keys) {
		return runAll(getDeleteSqls(keys));
	}

	public Object getObjectByID(Object key) {
		Collection c = getCollectionWithCondition(getFieldAlias() + " = " + strObject(key));
		return c.isEmpty() ? null : c.iterator().next();
	}

	public Collection getAllDataCollection() {
		return makeObjects(fireSqlQuery(getBaseSelectSql()));
	}

	/** The beans of "select &lt;params&gt; &lt;from&gt; &lt;first join&gt; where &lt;condition&gt;"; never null. */
	public Collection getCollectionWithCondition(String condition) {
		return makeObjects(fireSqlQuery(getBaseSelectSql() + " where " + condition));
	}

	public int getCountWithCondition(String column, String condition) {
		Vector rows = fireSqlQuery("select count(" + column + ") " + getBaseSelectCondition() + " "
				+ getFirstJoinForBaseSelectSql() + " where " + condition);
		return rows.isEmpty() ? 0 : ((Number) ((Vector) rows.get(0)).get(0)).intValue();
	}

	/* ---- SQL ---- */

	private String getBaseSelectSql() {
		return "select " + getBaseSelectParams() + " " + getBaseSelectCondition() + " " + getFirstJoinForBaseSelectSql();
	}

	private Collection makeObjects(Vector rows) {
		Vector objects = new Vector();
		for (Iterator it = rows.iterator(); it.hasNext();) {
			objects.add(makeObject(getNewObject(), ((Vector) it.next()).iterator()));
		}
		return objects;
	}

	private ResultObject execute(Object boTypeValue, Collection sqls) {
		if (sqls == null || sqls.isEmpty()) {
			return new ResultObject(boTypeValue, true, "No statement to run");
		}
		int count = runAll(sqls);
		return new ResultObject(boTypeValue, count < 0, count < 0 ? "Statement failed" : null);
	}

	/** Runs the statements together: all or none. The rows affected, or -1 on error. */
	private int runAll(Collection sqls) {
		serverContext.beginTransaction();
		int total = 0;
		for (Iterator it = sqls.iterator(); it.hasNext() && total >= 0;) {
			int count = fireUpdate((String) it.next());
			total = count < 0 ? -1 : total + count;
		}
		serverContext.endTransaction(total >= 0);
		return total;
	}

	/** The rows of a query, each a Vector of String, Number and Date values (nulls kept). */
	protected Vector fireSqlQuery(String sql) {
		Vector rows = new Vector();
		Connection con = null;
		try {
			con = serverContext.getConnection();
			Statement st = con.createStatement();
			ResultSet rs = st.executeQuery(sql);
			ResultSetMetaData meta = rs.getMetaData();
			while (rs.next()) {
				Vector row = new Vector();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					row.add(toValue(rs.getObject(i)));
				}
				rows.add(row);
			}
			st.close();
		} catch (SQLException e) {
			println("Query failed: " + e.getMessage() + " [" + sql + "]", ERROR);
		} finally {
			serverContext.releaseConnection(con);
		}
		return rows;
	}

	private static Object toValue(Object value) throws SQLException {
		if (value instanceof Date && !(value instanceof java.sql.Timestamp)) {
			return new java.sql.Timestamp(((Date) value).getTime());
		}
		if (value instanceof Number && !(value instanceof BigDecimal)) {
			return new BigDecimal(value.toString());
		}
		if (value instanceof Clob) {
			Clob clob = (Clob) value;
			return clob.getSubString(1, (int) clob.length());
		}
		return value;
	}

	/** Runs one statement; the rows affected, negative on error. */
	protected int fireUpdate(String sql) {
		Connection con = null;
		try {
			con = serverContext.getConnection();
			Statement st = con.createStatement();
			int count = st.executeUpdate(sql);
			st.close();
			return count;
		} catch (SQLException e) {
			println("Update failed: " + e.getMessage() + " [" + sql + "]", ERROR);
			return -1;
		} finally {
			serverContext.releaseConnection(con);
		}
	}

	/* ---- SQL literals ---- */

	protected String str(String value) {
		return value == null ? "NULL" : "'" + value.replace("'", "''") + "'";
	}

	protected String str(int value) {
		return String.valueOf(value);
	}

	protected String str(long value) {
		return String.valueOf(value);
	}

	protected String str(double value) {
		return BigDecimal.valueOf(value).toPlainString();
	}

	protected String str(char value) {
		return str(String.valueOf(value));
	}

	/** A date literal; ConstantDate.DB_DATE stands for the database's current time. */
	protected String str(Date value) {
		if (value == null) {
			return "NULL";
		}
		if (value == ConstantDate.DB_DATE) {
			return "sysdate";
		}
		return "TIMESTAMP '" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(value) + "'";
	}

	private String strObject(Object value) {
		if (value instanceof Date) {
			return str((Date) value);
		}
		if (value instanceof Number) {
			return value.toString();
		}
		return str(value == null ? null : value.toString());
	}

	/** "(column = k1 op column = k2 ...)" for the keys given. */
	protected String getWithCondition(Collection keys, String operator, String column) {
		StringBuffer condition = new StringBuffer("(");
		for (Iterator it = keys.iterator(); it.hasNext();) {
			condition.append(column).append(" = ").append(strObject(it.next()));
			if (it.hasNext()) {
				condition.append(' ').append(operator.trim()).append(' ');
			}
		}
		return condition.append(")").toString();
	}

	/* ---- keys ---- */

	/** The next key of the form prefix + running number, length characters in all. */
	protected String getNextPrimaryKey(String table, String column, String prefix, int length) {
		PrimaryKeyInfo key = nextKey(table, column, prefix, length);
		return key == null ? null : key.getPrimaryKey();
	}

	/** The next key with this server's source prefix (setting PrimaryKeySource). */
	protected PrimaryKeyInfo getNextPrimaryKeyObject(String table, String column, int length) {
		return nextKey(table, column,
				serverContext.getConfigurationContext().getStringResource("PrimaryKeySource", "PG"), length);
	}

	private PrimaryKeyInfo nextKey(String table, String column, String prefix, int length) {
		synchronized (KEY_LOCK) {
			Vector rows = fireSqlQuery("select max(" + column + ") from " + table + " where " + column + " like "
					+ str(prefix + "%") + " and length(" + column + ") = " + length);
			if (rows.isEmpty()) {
				return null;
			}
			String last = (String) ((Vector) rows.get(0)).get(0);
			long number = last == null ? 1 : Long.parseLong(last.substring(prefix.length())) + 1;
			String digits = String.valueOf(number);
			StringBuffer key = new StringBuffer(prefix);
			for (int i = prefix.length() + digits.length(); i < length; i++) {
				key.append('0');
			}
			return new PrimaryKeyInfo(key.append(digits).toString(), prefix, number);
		}
	}

	/** max(column) + 1 of an integer key column. */
	protected int getNextIntPrimaryKey(String table, String column) {
		Vector rows = fireSqlQuery("select max(" + column + ") from " + table);
		Number last = rows.isEmpty() ? null : (Number) ((Vector) rows.get(0)).get(0);
		return last == null ? 1 : last.intValue() + 1;
	}
}
