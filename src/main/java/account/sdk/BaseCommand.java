package account.sdk;

import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

/**
 * A command sent to the account app's command service. start() sends it at once while the service
 * is bound; otherwise it waits in CommandServiceManager.pendingCommands until the bind connects.
 * The service answers through CommandServiceManager's callback, which hands each result to the
 * commands of the same type (onCommandResult) and removes them.
 */
public abstract class BaseCommand {
    public final String commandId = UUID.randomUUID().toString();
    public final String tag = getClass().getSimpleName();
    public final String commandType = getCommandType();

    public abstract String getCommandType();

    /** The reply of the account app (or stat -2 when its service went away). */
    public abstract void onResult(String key, Bundle bundle);

    /** Adds the command's own parameters to the bundle sent. */
    public void onBundleReady(Bundle bundle) {
    }

    public void onCommandResult(String commandId, Bundle data) {
        AccountLogger.logDebug(tag, "onCommandResult commandID : " + commandId);
        onResult(commandId, data);
    }

    /** Sends the command on the command thread, binding the account app's service first if needed. */
    public void start() {
        CommandExecutor.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                CommandServiceManager serviceManager = CommandServiceManager.getInstance();
                if (serviceManager.connected && serviceManager.commandService != null) {
                    AccountLogger.logDebug("CommandManager", "addCommand commandID : " + commandId);
                    CommandManager.getInstance().commands.add(BaseCommand.this);
                    execute();
                    return;
                }
                serviceManager.pendingCommands.add(BaseCommand.this);
                Context context = SdkContextHolder.getContext();
                boolean bound = false;
                try {
                    bound = context != null && context.bindService(CommandServiceManager.createCommandIntent(),
                            serviceManager.serviceConnection, Context.BIND_AUTO_CREATE);
                } catch (Exception e) {
                    AccountLogger.logErrorWithException("CommandServiceManager", "bindCommandService", e);
                }
                AccountLogger.logDebug("CommandServiceManager", "bindCommandService : " + bound);
                if (!bound) {
                    // no account app to take the command: it ends with the disconnected answer
                    serviceManager.pendingCommands.remove(BaseCommand.this);
                    Bundle bundle = new Bundle();
                    bundle.putInt("stat", -1);
                    bundle.putString("msg", "service_unavailable");
                    onCommandResult(commandId, bundle);
                }
            }
        });
    }

    public void execute() {
        AccountLogger.logDebug(tag, "Command operation");
        doCommand();
    }

    /** Sends the bundle (command id, type and the command's parameters) to the bound service. */
    public void doCommand() {
        Bundle bundle = new Bundle();
        bundle.putString("commandID", commandId);
        bundle.putString("commandType", commandType);
        onBundleReady(bundle);
        try {
            CommandServiceManager.getInstance().commandService.doCommand(
                    AccountUtils.getPackageName(SdkContextHolder.getContext()), bundle);
        } catch (Exception e) {
            AccountLogger.logErrorWithException(tag, "doCommand", e);
        }
    }

    /** Drops the command from the queue (the service is unbound once the queue is empty). */
    public void cancel() {
        CommandManager.getInstance().removeCommand(this);
    }
}
