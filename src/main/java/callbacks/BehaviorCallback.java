package callbacks;

/**
 * 结果回调和状态转变回调
 */
public interface BehaviorCallback extends ResultCallback, TransitionCallback {}
