package callback;

/**
 * The common type of the callbacks a toolbar makes to its host (VToolBarTitleCallBack); it adds
 * no calls of its own.
 */
public interface BaseCallBack {
}
