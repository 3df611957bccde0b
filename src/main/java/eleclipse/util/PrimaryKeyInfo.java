package eleclipse.util;

/**
 * A generated key: its prefix (source), its running number and the whole key.
 */
public class PrimaryKeyInfo {
	private String primaryKey;
	private String pkPrefix;
	private long pkNumber;

	public PrimaryKeyInfo(String primaryKey, String pkPrefix, long pkNumber) {
		this.primaryKey = primaryKey;
		this.pkPrefix = pkPrefix;
		this.pkNumber = pkNumber;
	}

	public String getPrimaryKey() {
		return primaryKey;
	}

	public String getPKPrefix() {
		return pkPrefix;
	}

	public long getPKNumber() {
		return pkNumber;
	}
}
