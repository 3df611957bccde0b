/*
 * Builds the single insert statement that writes one ErrorLogInfo as a tblerrorlog row. The
 * inherited insert then runs it.
 */
package jisp.base.server;

import java.util.Collection;
import java.util.Vector;

import eleclipse.util.ConstantDate;
import jisp.base.ErrorLogInfo;

/**
 * Writes the error log of the batch programs (tblerrorlog).
 */
public class ErrorLogHelper extends JISPTranHelper {
	public ErrorLogHelper(IServerContext serverContext) {
		super(serverContext);
	}

	protected Collection getInsertSqls(Object boTypeValue) {
		ErrorLogInfo info = (ErrorLogInfo) boTypeValue;
		Vector sqls = new Vector();
		// DB_DATE makes str emit sysdate, so the row takes the database's time.
		sqls.add("insert into tblerrorlog (programename, errordescription, errordate) values ("
				+ str(info.getProgrameName()) + ", " + str(info.getErrorDescription()) + ", "
				+ str(ConstantDate.DB_DATE) + ")");
		return sqls;
	}
}
