/*
 * Stand-in for Oracle's updatable single-table views: an H2 INSTEAD OF trigger that turns each
 * insert, update or delete on a view into the same change on its base table (the view's name
 * with the "vw" prefix replaced by "tbl", e.g. vwmerchant -> tblmerchant), column for column.
 * The first column of the view is the base table's key.
 */
package standin.oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.h2.api.Trigger;

public class UpdatableViewTrigger implements Trigger {
	private String table;
	private final List<String> columns = new ArrayList<>();

	public void init(Connection con, String schema, String trigger, String view, boolean before, int type)
			throws SQLException {
		table = "tbl" + view.substring(2);
		ResultSet rs = con.getMetaData().getColumns(null, schema, view, null);
		while (rs.next()) {
			columns.add(rs.getString("COLUMN_NAME"));
		}
		rs.close();
	}

	public void fire(Connection con, Object[] oldRow, Object[] newRow) throws SQLException {
		String key = columns.get(0);
		StringBuilder sql = new StringBuilder();
		if (oldRow == null) {
			sql.append("insert into ").append(table).append(" (").append(String.join(", ", columns))
					.append(") values (").append("?, ".repeat(columns.size() - 1)).append("?)");
		} else if (newRow == null) {
			sql.append("delete from ").append(table).append(" where ").append(key).append(" = ?");
		} else {
			sql.append("update ").append(table).append(" set ").append(String.join(" = ?, ", columns))
					.append(" = ? where ").append(key).append(" = ?");
		}
		PreparedStatement ps = con.prepareStatement(sql.toString());
		int i = 0;
		if (newRow != null) {
			for (; i < newRow.length; i++) {
				ps.setObject(i + 1, newRow[i]);
			}
		}
		if (oldRow != null) {
			ps.setObject(i + 1, oldRow[0]);
		}
		ps.executeUpdate();
		ps.close();
	}

	public void close() {
	}

	public void remove() {
	}
}
