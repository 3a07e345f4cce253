/*
 * Connects to the account app's command service and routes its results back to waiting commands.
 * On connection it registers the callback stub, then moves each command in pendingCommands into
 * CommandManager and executes it. Results reach CommandCallbackImpl on a binder thread and are
 * posted to the main thread. They are delivered to the matching commands, each of which is then
 * removed. A disconnect fails every tracked command with stat -2.
 */
package account.sdk;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;


import com.evmerel.account.aidl.CommandCallBack;
import com.evmerel.account.aidl.CommandServiceAIDL;


import java.util.concurrent.CopyOnWriteArrayList;

public final class CommandServiceManager {

    public static volatile CommandServiceManager instance;

    public CommandServiceAIDL commandService; // command service
    /**
     * Drained and cleared in onServiceConnected.
     */
    public final CopyOnWriteArrayList<BaseCommand> pendingCommands; // load temporary commands
    public BaseCommand currentCommand; // now command
    /**
     * Set only after registration and the whole drain complete without throwing.
     */
    public boolean connected;
    public final CommandServiceConnection serviceConnection;
    public final CommandCallbackImpl commandCallback;

    public CommandServiceManager() {
        pendingCommands = new CopyOnWriteArrayList<>();
        serviceConnection = new CommandServiceConnection();
        commandCallback = new CommandCallbackImpl();
    }

    public static CommandServiceManager getInstance() {
        if (instance == null) {
            synchronized (CommandServiceManager.class) {
                if (instance == null) {
                    instance = new CommandServiceManager();
                }
            }
        }
        return instance;
    }

    /**
     * setPackage makes the intent explicit, which newer Android versions require for binding to a
     * service.
     */
    public static Intent createCommandIntent() {
        Intent commandIntent = new Intent("com.evmerel.account.commandService");
        commandIntent.setPackage("com.evmerel.account");
        return commandIntent;
    }

    public final class CommandServiceConnection implements ServiceConnection {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            AccountLogger.logDebug("CommandServiceManager", "onServiceConnected");
            commandService = CommandServiceAIDL.Stub.asInterface(service);
            try {
                // If registration throws, the catch skips the drain, pending commands stay queued,
                // and connected stays false.
                commandService.registerCommandCallBack(AccountUtils.getPackageName(SdkContextHolder.getContext()), commandCallback);
                for (BaseCommand baseJavaCommand : pendingCommands) {
                    if (baseJavaCommand != null) {
                        CommandManager commandManager = CommandManager.getInstance();
                        AccountLogger.logDebug("CommandManager", "addCommand commandID : " + baseJavaCommand.commandId);
                        // Each command is tracked before it executes, so a result for it can find
                        // it.
                        commandManager.commands.add(baseJavaCommand);
                        AccountLogger.logDebug(baseJavaCommand.tag, "Command operation");
                        baseJavaCommand.execute();
                    }
                }
                pendingCommands.clear();
                connected = true;
            } catch (Exception e) {
                AccountLogger.logErrorWithException("CommandServiceManager", "", e);
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            AccountLogger.logDebug("CommandServiceManager", "onServiceDisconnected");
            commandService = null;
            connected = false;
            CommandManager commandManager = CommandManager.getInstance();
            AccountLogger.logDebug("CommandManager", "callBackDisconnected");
            Bundle bundle = new Bundle();
            // The failure result every tracked command receives on disconnect.
            bundle.putInt("stat", -2);
            bundle.putString("msg", "service_disconnected");
            // Removing while iterating works because the iterator reads a snapshot; removing the
            // last command triggers the unbind in CommandManager.
            for (BaseCommand command : commandManager.commands) {
                command.onCommandResult(command.commandId, bundle);
                CommandManager.getInstance().removeCommand(command);
            }
        }
    }

    public final class CommandCallbackImpl extends CommandCallBack.Stub {
        @Override
        public final void onResult(String packageName, final Bundle data) {
            AccountLogger.logDebug("CommandServiceManager", "CommandCallBackImp onResult packageName : " + packageName);

            // Delivery moves to the main thread, so command callbacks run there.
            MainThreadHandler.getMainHandler().post(new Runnable() {
                public final void run() {
                    CommandManager commandManager = CommandManager.getInstance();
                    AccountLogger.logDebug("CommandManager", "callBackResult packageName : " + packageName);
                    // The routing keys are read and then removed, so commands receive only the
                    // remaining payload.
                    String commandId = data.getString("commandID");
                    data.remove("commandID");
                    String commandType = data.getString("commandType");
                    data.remove("commandType");
                    boolean notifyAll = data.getBoolean("commandNotifyAll", false);
                    data.remove("commandNotifyAll");
                    // Results from another package go to every command of that type. Results from
                    // this app also go to every command of the type when commandNotifyAll is set.
                    // Otherwise, a command must also match the id. Example: commands of type T
                    // with ids a and b, this package, no notifyAll, id b: only b gets the result
                    // and is removed.
                    if (!AccountUtils.getPackageName(SdkContextHolder.getContext()).equals(packageName)) {
                        for (BaseCommand command : commandManager.commands) {
                            if (command != null && !TextUtils.isEmpty(command.commandType)
                                    && command.commandType.equals(commandType)) {
                                command.onCommandResult(commandId, data);
                                CommandManager.getInstance().removeCommand(command);
                            }
                        }
                    } else if (notifyAll) {
                        for (BaseCommand command : commandManager.commands) {
                            if (command != null && !TextUtils.isEmpty(command.commandType)
                                    && command.commandType.equals(commandType)) {
                                command.onCommandResult(commandId, data);
                                CommandManager.getInstance().removeCommand(command);
                            }
                        }
                    } else {
                        // only the command whose id matches receives the result of its own package
                        for (BaseCommand command : commandManager.commands) {
                            if (command != null && !TextUtils.isEmpty(command.commandType)
                                    && command.commandType.equals(commandType)
                                    && !TextUtils.isEmpty(command.commandId) && command.commandId.equals(commandId)) {
                                command.onCommandResult(commandId, data);
                                CommandManager.getInstance().removeCommand(command);
                            }
                        }
                    }
                }
            });
        }
    }
}
