/*
 * Tracks commands waiting on the remote command service and unbinds that service once none remain.
 * CommandServiceManager adds commands here when its connection is ready. Commands are removed as
 * results or a disconnect reach them.
 */
package account.sdk;


import java.util.concurrent.CopyOnWriteArrayList;

public final class CommandManager {

    public static volatile CommandManager instance; // 使用单例管理器

    public final CopyOnWriteArrayList<BaseCommand> commands; // 命令队列

    public CommandManager() {
        commands = new CopyOnWriteArrayList<>();
    }

    public static CommandManager getInstance() {
        if (instance == null) {
            synchronized (CommandManager.class) {
                if (instance == null) {
                    instance = new CommandManager();
                }
            }
        }
        return instance;
    }

    /**
     * The unbind runs on every removal that leaves the list empty, even when the command was not
     * in it. If the connection is already unbound, the IllegalArgumentException from unbindService
     * is caught and logged. A null command is ignored.
     */
    public final void removeCommand(BaseCommand command) {
        if (command != null) {
            AccountLogger.logDebug("CommandManager", "removeCommand commandID : " + command.commandId);
            commands.remove(command);
            if (commands.size() == 0) {
                CommandServiceManager serviceManager = CommandServiceManager.getInstance();
                AccountLogger.logDebug("CommandServiceManager", "unBindCommandService");
                try {
                    SdkContextHolder.getContext().unbindService(serviceManager.serviceConnection);
                } catch (Exception e) {
                    AccountLogger.logDebug("CommandServiceManager", "service has been unbinded!!!");
                }
            }
        }
    }
}
