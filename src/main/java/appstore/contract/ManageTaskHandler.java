package appstore.contract;

/**
 * A model of the management screens (uninstall, update, install results): load() reads its list
 * off the main thread and hands it to the presenter that created it.
 */
public interface ManageTaskHandler {
    void load();
}
