package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.BridgeStateHolder;
import com.vivo.upgradelibrary.common.modulebridge.PathBridge;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Installs a downloaded upgrade without asking, through a PackageInstaller session (the host
 * holds INSTALL_PACKAGES for light upgrades). The result comes back as the broadcast
 * {@link #ACTION_INSTALL_RESULT}.
 */
public final class SilentInstaller {
    static final String ACTION_INSTALL_RESULT = "com.vivo.upgradelibrary.INSTALL_RESULT";

    private SilentInstaller() {
    }

    public static boolean install(Context context, AppUpdateInfo info) {
        if (context == null || info == null) {
            return false;
        }
        PathManager pathManager = PathBridge.pathManager;
        String path = pathManager.getFilePath(info.getPkgName(), false);
        if (!pathManager.exists(path) || PathManager.verifyFile(path, info).isEmpty()) {
            Logger.debug("SilentInstaller", "no checked file for " + info.getPkgName());
            return false;
        }
        BridgeStateHolder.registry.setState(info.getPkgName(), 70);
        PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        PackageInstaller.SessionParams params =
                new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        params.setAppPackageName(info.getPkgName());
        int sessionId = -1;
        try {
            sessionId = installer.createSession(params);
            try (PackageInstaller.Session session = installer.openSession(sessionId)) {
                File file = new File(path);
                try (InputStream in = new FileInputStream(file);
                     OutputStream out = session.openWrite("upgrade.apk", 0, file.length())) {
                    byte[] buffer = new byte[16 * 1024];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    session.fsync(out);
                }
                Intent result = new Intent(ACTION_INSTALL_RESULT).setPackage(context.getPackageName());
                PendingIntent pending = PendingIntent.getBroadcast(context, sessionId, result,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                session.commit(pending.getIntentSender());
                sessionId = -1;
            }
            return true;
        } catch (Exception e) {
            Logger.error("SilentInstaller", "install failed " + e);
            if (sessionId != -1) {
                installer.abandonSession(sessionId);
            }
            BridgeStateHolder.registry.setState(info.getPkgName(), 60);
            return false;
        }
    }
}
