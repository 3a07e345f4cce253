/*
 * Runs shell commands in child processes and returns the exit code and the collected stdout and
 * stderr in a CommandResult. runCommands writes each command to the stdin of an sh or su shell and
 * then sends exit, while chmodRecursive and installApk start one program through ProcessBuilder.
 * Each waits for the process to end, reads its output, closes the streams and destroys the
 * process. An exit code of -1 means no status was obtained, and isRootAvailable is built on
 * runCommand.
 */
package com.vivo.appstore.utils;

import android.text.TextUtils;

import app.reflect.DeviceInfo;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/** 注意：shell 不可打印日志，否则输出数据多时会阻塞在等待输出的地方 */
public class ShellUtils {
    private static final String TAG = "ShellUtils";

    /**
     * Which fields are set depends on the constructor: unset messages stay null, and
     * mFailRemainStorage stays -1 unless the four-argument form is used.
     */
    public static class CommandResult {
        /**
         * Set only by the two-argument constructor and 0 otherwise.
         */
        public long mDuration;
        /** result of command **/
        public int exitCode;
        /** success message of command result **/
        public String successMsg;
        /** error message of command result **/
        public String errorMsg;

        public long mFailRemainStorage = -1;

        public CommandResult(int result, String successMsg, String errorMsg) {
            this.exitCode = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }

        public CommandResult(int result, long duration) {
            this.exitCode = result;
            this.mDuration = duration;
        }

        public CommandResult(
                int result, String successMsg, String errorMsg, long failRemainStorage) {
            this.exitCode = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
            this.mFailRemainStorage = failRemainStorage;
        }

        @Override
        public String toString() {
            return "result = "
                    + exitCode
                    + " successMsg = "
                    + successMsg
                    + " errorMsg = "
                    + errorMsg
                    + " mFailRemainStorage = "
                    + mFailRemainStorage;
        }
    }

    /**
     * Wraps the single command in an array so it takes the same path as runCommands.
     */
    public static CommandResult runCommand(String command, boolean isRoot, boolean isNeedResultMsg) {
        return runCommands(new String[] {command}, isRoot, isNeedResultMsg);
    }

    public static CommandResult runCommands(String[] commands, boolean isRoot, boolean isNeedResultMsg) {
        // Null or empty input starts no process and yields exit code -1 with null messages.
        if (commands == null || commands.length == 0) {
            return new CommandResult(-1, null, null);
        }

        // Stays -1 if starting, writing or waiting throws, since the catch only logs.
        int result = -1;
        Process process = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;
        DataOutputStream os = null;

        try {
            // su runs the commands with root rights where a su binary exists; if exec throws, the
            // result stays -1.
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            os = new DataOutputStream(process.getOutputStream());

            for (String command : commands) {
                // Null entries are skipped; each command is sent as UTF-8 bytes and ended with a
                // newline, so the shell runs it as its own line.
                if (command == null) continue;
                os.write(command.getBytes("UTF-8"));
                os.writeBytes("\n");
                os.flush();
            }

            // Sends exit so the shell ends after the last command; without it waitFor would keep
            // waiting, because stdin stays open until the finally block.
            os.writeBytes("exit\n");
            os.flush();

            // With a bare exit the shell reports the status of the last command it ran.
            result = process.waitFor();
            // Output is read only after the process has ended and only when asked for; lines are
            // joined without separators, so the output lines a and b give ab.
            if (isNeedResultMsg) {
                successMsg = new StringBuilder();
                errorMsg = new StringBuilder();
                successResult = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
                errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream(), "UTF-8"));

                String s;
                while ((s = successResult.readLine()) != null) successMsg.append(s);
                while ((s = errorResult.readLine()) != null) errorMsg.append(s);
            }
        } catch (Exception e) {
            AppLog.logThrowable(TAG, e);
        } finally {
            // If one close throws, the later closes are skipped, but destroy still runs.
            try {
                if (os != null) os.close();
                if (successResult != null) successResult.close();
                if (errorResult != null) errorResult.close();
            } catch (IOException e) {
                AppLog.logThrowable(TAG, e);
            }

            if (process != null) {
                process.destroy();
            }
        }

        // Messages are null when isNeedResultMsg is false or when an exception came before the
        // builders were created.
        return new CommandResult(result,
                successMsg == null ? null : successMsg.toString(),
                errorMsg == null ? null : errorMsg.toString());
    }

    /**
     * Returns null for a null or empty path, while the other methods always return a result.
     */
    public static CommandResult chmodRecursive(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        Process process = null;
        BufferedReader in = null;
        BufferedReader err = null;

        int result = -1;
        StringBuilder successMsg = new StringBuilder();
        StringBuilder errorMsg = new StringBuilder();

        try {
            // 路径以单引号包裹，避免被 shell 解析
            String[] commandArgs = {"sh", "-c", "chmod -R 755 '" + path.replace("'", "'\\''") + "'"};
            ProcessBuilder pb = new ProcessBuilder(commandArgs);
            process = pb.start();

            in = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            err = new BufferedReader(new InputStreamReader(process.getErrorStream(), "UTF-8"));

            // Unlike runCommands, output is always collected here, after the exit code is known.
            result = process.waitFor();

            String line;
            while ((line = in.readLine()) != null) successMsg.append(line);
            while ((line = err.readLine()) != null) errorMsg.append(line);
        } catch (Exception e) {
            AppLog.logThrowable(TAG, e);
        } finally {
            try {
                if (in != null) in.close();
                if (err != null) err.close();
            } catch (IOException e) {
                AppLog.logThrowable(TAG, e);
            }

            if (process != null) {
                process.destroy();
            }
        }

        return new CommandResult(result, successMsg.toString(), errorMsg.toString());
    }

    /** 静默安装 */
    public static CommandResult installApk(String packagePath, String installer) {
        // The arguments go straight to pm without a shell, so packagePath needs no quoting; -r
        // lets pm replace a package that is already installed.
        String[] commandArgs;
        if (!TextUtils.isEmpty(installer)) {
            // On Android 7 and later, the installer argument is ignored and -i com.vivo.appstore
            // is always passed. Below 7, a non-empty installer is passed after -i.
            if (CommonUtils.isAndroid7OrLater()) {
                commandArgs = new String[] {"pm", "install", "-r", "-i", "com.vivo.appstore", packagePath};
            } else {
                commandArgs = new String[] {"pm", "install", "-r", "-i", installer, packagePath};
            }
        } else {
            if (CommonUtils.isAndroid7OrLater()) {
                commandArgs = new String[] {"pm", "install", "-r", "-i", "com.vivo.appstore", packagePath};
            } else {
                commandArgs = new String[] {"pm", "install", "-r", packagePath};
            }
        }

        ProcessBuilder pb = new ProcessBuilder(commandArgs);

        Process process = null;
        BufferedReader in = null;
        BufferedReader err = null;

        int result = -1;
        StringBuilder successMsg = new StringBuilder();
        StringBuilder errorMsg = new StringBuilder();

        try {
            process = pb.start();
            in = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            err = new BufferedReader(new InputStreamReader(process.getErrorStream(), "UTF-8"));
            // Both the exit status of pm and its collected output are returned, so the caller can
            // judge the outcome.
            result = process.waitFor();

            String line;
            while ((line = in.readLine()) != null) successMsg.append(line);
            while ((line = err.readLine()) != null) errorMsg.append(line);
        } catch (IOException e) {
            AppLog.logThrowable(TAG, e);
        } catch (Exception e) {
            AppLog.logThrowable(TAG, e);
        } finally {
            try {
                if (in != null) in.close();
                if (err != null) err.close();
            } catch (IOException e) {
                AppLog.logThrowable(TAG, e);
            }

            if (process != null) {
                process.destroy();
            }
        }

        return new CommandResult(result, successMsg.toString(), errorMsg.toString());
    }

    public static boolean isRootAvailable() {
        // Only devices that pass the device-model check start a process; all others return false.
        // Root counts as available when su runs echo and exits with 0, and no output is collected.
        if (DeviceInfo.isVivoModel()) {
            CommandResult commandResult = runCommand("echo root", true, false);
            return commandResult.exitCode == 0;
        }
        return false;
    }
}
