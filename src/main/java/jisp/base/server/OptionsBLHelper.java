package jisp.base.server;

import java.util.Vector;

/**
 * The system parameters kept in the options table (tbloptions: name, value).
 */
public class OptionsBLHelper extends JISPTranHelper {
	public OptionsBLHelper(IServerContext serverContext) {
		super(serverContext);
	}

	/** The value of the parameter, or null when it is not set. */
	public String getValueForKey(String key) {
		Vector rows = fireSqlQuery("select value from tbloptions where name = " + str(key));
		return rows.isEmpty() ? null : (String) ((Vector) rows.get(0)).get(0);
	}
}
