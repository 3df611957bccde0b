/*
 * Mutable record of a named process and three dates (last run, last process and next process),
 * stored and returned unchanged.
 */
package jisp.paymentgw;

import java.util.Date;

public class ProcessStausInfo {
	/**
	 * Nothing here orders or derives the dates: nextProcessDate is not computed from the others,
	 * and any of them may be null.
	 */
	private Date lastProcessDate;
	private Date lastRunDate;
	private Date nextProcessDate;
	private String processName;

	public Date getLastProcessDate() {
		return lastProcessDate;
	}

	public void setLastProcessDate(Date lastProcessDate) {
		this.lastProcessDate = lastProcessDate;
	}

	public Date getLastRunDate() {
		return lastRunDate;
	}

	public void setLastRunDate(Date lastRunDate) {
		this.lastRunDate = lastRunDate;
	}

	public Date getNextProcessDate() {
		return nextProcessDate;
	}

	public void setNextProcessDate(Date nextProcessDate) {
		this.nextProcessDate = nextProcessDate;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}
}
