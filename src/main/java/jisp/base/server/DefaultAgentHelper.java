package jisp.base.server;

import java.util.Collection;

/**
 * Base of the agents: a named process that runs getList/processList for each of its steps and
 * keeps a count of what succeeded and what failed.
 */
public class DefaultAgentHelper extends JISPBLHelper {
	private String agentName = getClass().getName();
	private int successCount;
	private int failCount;

	public DefaultAgentHelper(IAgentContext context) {
		super(context);
	}

	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}

	/** The number of steps in one run. */
	public int getProcessCount() {
		return 1;
	}

	public void preProcess(int step) {
	}

	public Collection getList(int step) {
		return null;
	}

	public void processList(int step, Collection list) {
	}

	public void endProcess() {
		println(agentName + " finished: " + successCount + " succeeded, " + failCount + " failed");
	}

	public void addToSuccessHistory(int count) {
		successCount += count;
	}

	public void addToFailHistory(int count) {
		failCount += count;
	}
}
