/*
 * Stand-in for the push SDK's kill-process command (com.vivo.push.server.command): ends this
 * process.
 */
package com.vivo.push.server.command;

import android.os.Process;

public class KillProcessCommand implements Runnable {
    @Override
    public void run() {
        Process.killProcess(Process.myPid());
    }
}
