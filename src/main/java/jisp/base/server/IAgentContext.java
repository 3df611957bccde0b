package jisp.base.server;

/**
 * The context a stand-alone agent process runs in.
 */
public interface IAgentContext extends IServerContext {
}
