package com.vivo.appstore.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ContextThemeWrapper;

import com.vivo.appstore.activity.ScreenTexts;
import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.config.mode.jsondata.ConfigInfo;
import com.vivo.appstore.helper.thirdupgrade.AppProcessObserverManager;
import com.vivo.appstore.manager.ThirdUpgradeTipServerManager;
import com.vivo.appstore.third.update.floatdlg.smallwin.SmallWinFloatManager;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.common.PrivacyUtils;
import app.download.UpdatePackageHelper;
import app.observer.AppProcessObserverRegister;
import app.observer.HigherAppFrontObserver;

/**
 * With the tip switch on and the game on the server's tip list, the process observer service
 * starts; when the outdated game's process starts and stays in front, the store shows its upgrade
 * tip as a floating window over it. The host has no ROM activity manager to take the observer, so
 * the test plays the ROM: it calls the observer as the ROM calls a registered one.
 */
@RunWith(RobolectricTestRunner.class)
public class AppProcessObserverServiceTest {
    private static final String GAME = "com.example.blockjam";

    private static void runUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 3000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    @Test
    public void outdatedGameInFrontGetsTheUpgradeTip() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo game = new PackageInfo();
        game.packageName = GAME;
        game.versionCode = 40;
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = GAME;
        shadowOf(app.getPackageManager()).installPackage(game);
        PrivacyUtils.agreeAndReport("0", false, -1, -1);
        ShadowSettings.setCanDrawOverlays(true);
        // the server's config: the game is on the upgrade-tip list
        ConfigInfo config = new ConfigInfo();
        config.thirdUpgradeTipWhiteList = GAME + "|1";
        AppConfigManager.getInstance().resetConfig(config);
        // the start-up turns the tip on and has the observer service started
        AppProcessObserverRegister.INSTANCE.onInit(app);
        assertTrue(ThirdUpgradeTipServerManager.INSTANCE.isThirdUpgradeTipEnabled());
        Robolectric.buildService(AppProcessObserverService.class, new Intent(app, AppProcessObserverService.class))
                .create().get().onBind(new Intent(app, AppProcessObserverService.class));
        // a red-point push named the game's new version: its details are fetched and kept
        ThirdUpgradeTipServerManager.INSTANCE.scheduleAppInfoRequest(GAME, 40);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        runUntil(() -> UpdatePackageHelper.queryAppInfo(app, GAME) != null);

        HigherAppFrontObserver rom = new HigherAppFrontObserver();
        rom.onProcessCreated(4242, 10123, GAME, GAME);
        rom.onForegroundActivitiesChanged(4242, 10123, true, GAME, GAME, new ComponentName(GAME, GAME + ".Main"));
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        runUntil(() -> !windows.getViews().isEmpty());
        assertEquals(1, windows.getViews().size());
        // the tip over the game: the server's newer version and its change log
        String tip = ScreenTexts.texts(windows.getViews().get(0));
        assertTrue(tip, tip.contains("V6.1.1") && tip.contains("Version 6.1.1: fixes"));
    }

    @Test
    public void dragOverlayDismissedBeforeItsFirstLayoutLeavesTheScreen() {
        // the small window's full-screen drag overlay, ended by a drag that stops at once: the
        // dismiss comes before the window's first layout pass
        Application app = RuntimeEnvironment.getApplication();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        SmallWinFloatManager overlay =
                new SmallWinFloatManager(new ContextThemeWrapper(app, app.getApplicationInfo().theme));
        overlay.show(() -> Unit.INSTANCE);
        assertEquals(1, windows.getViews().size());
        overlay.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(windows.getViews().isEmpty());
    }

    /** The system lists no running process (null): the game counts as not started. */
    @Test
    @Config(shadows = NoRunningProcesses.class)
    public void noRunningProcessListMeansNotStarted() {
        assertEquals(2, AppProcessObserverManager.getInstance().getProcessState(GAME));
    }

    @Implements(ActivityManager.class)
    public static class NoRunningProcesses extends ShadowActivityManager {
        @Implementation
        @Override
        protected List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
            return null;
        }
    }
}
