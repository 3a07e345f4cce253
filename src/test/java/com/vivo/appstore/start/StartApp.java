package com.vivo.appstore.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.IActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.IBinder;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import app.prefs.PrefsRegistry;
import app.task.VThreadManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowActivityManagerNative;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentProvider;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.List;

/**
 * The program's start: Robolectric plays Android's part. The Application comes from the manifest;
 * then the launcher activity starts, or the activity, action, data URI (and MIME type) and extras given as system
 * properties; the activities that the app starts in turn are followed. Each screen is printed
 * (activity, view tree with id names, texts, switches' state, WebViews' URLs and visibility, then the windows that the app added on
 * top: dialogs, sheets, popups), then the app's toasts, and written as a PNG. Steps tap views,
 * type into fields (found by id name), press back or home; a broadcast can be sent as the system would; System.exit ends the run.
 * Properties: start.activity, start.action, start.uri, start.type, start.extras ("k=v;k2=v2"),
 * start.steps ("tap:id;taptext:Title;type:id=text;ime:id;scroll:id;notification:1;back;home;idle;broadcast:<..>;service:<..>;activity:<..>;bind:<..>;call:<..>;query:<..>"),
 * start.installed ("pkg:versionCode:Label[:sizeMB:daysUnused],...", each with a launcher entry), start.permissions=deny|granted (granted: the manifest's permissions and "display over
 * other apps" before the start), start.device ("network=wifi;battery=80;charging=true;screen=off"), start.broadcast ("action=A;data=U;component=a.B;k=v"),
 * start.caller (the package the system names as the app that started the first activity, a system app unless
 * start.callerSystem=false),
 * start.prefs (settings saved before the launch, in the app's default settings: "key=value;k2=v2"),
 * start.global (the device's Settings.Global values: "name=value;n2=v2"); extras take a string list
 * as k=[a,b], an object of the app's classes from its fields as k=@a.b.C{"field":1}, an Intent as k=intent:uri, a quoted string as k="123",
 * start.log=true (the app's own log on); another app (start.caller) binding a service and calling
 * its binder: start.bind ("a.B;method;arg;.."), calling a content provider: start.call ("authority;method;arg;k=v"),
 * reading one after the steps: start.query ("content://authority/path"); start.out (folder for the PNGs, default target/start). Run through README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi", shadows = {StartApp.SavedSettings.class, StartApp.CallerActivityManager.class, DeviceInstaller.class, DeviceInstaller.Sessions.class})
public class StartApp {

    static {
        // the stand-in app-store server on this machine; ApiUrls reads its address at first use
        stubs.server.StoreServer.shared();
        // the app's own services are created when the app binds them, as the system does
        System.setProperty("robolectric.bindRealServices", "true");
    }

    private Application app;
    private Activity current;
    /** The activities started so far, and the permission requests answered. */
    private final List<Activity> started = new java.util.ArrayList<>();
    private final java.util.Set<Object> answered = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    private int screens;
    /** The notifications printed so far. */
    private final List<android.app.Notification> notified = new java.util.ArrayList<>();
    private int toasts;
    /** The binders of the services that the calling app has bound (a service's calls go to the one binder), the activities' controllers. */
    private final java.util.Map<Class<?>, IBinder> bound = new java.util.HashMap<>();
    private final List<ActivityController<? extends Activity>> controllers = new java.util.ArrayList<>();
    private volatile boolean exited;
    private long ownVersion;
    private static final File out = new File(System.getProperty("start.out", "target/start"));

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the app's System.exit ends its process: printed, and the start ends there (a service of another process ends only that process)
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                String process = processOf(Thread.currentThread().getStackTrace());
                System.out.println("== the app's process " + process + " exits (System.exit(" + status + "))");
                if (!process.equals(app.getApplicationInfo().processName)) {
                    throw new SecurityException("process " + process + " ended");
                }
                exited = true;
                throw new ThreadDeath();
            }
        });
        try {
            runApp();
        } catch (Throwable e) {
            if (!exited) {
                throw e;
            }
        } finally {
            System.setSecurityManager(null);
        }
    }

    private void runApp() throws Exception {
        ownVersion = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).getLongVersionCode();
        System.out.println("== Application " + app.getClass().getName());
        if (Boolean.getBoolean("start.log")) {
            // the app's own log, printed with -Drobolectric.logging=stdout
            com.vivo.appstore.utils.AppLog.setLogSwitch(true);
        }
        if (System.getProperty("start.caller") != null) {
            caller();
        }
        String broadcast = System.getProperty("start.broadcast", "");
        boolean broadcastAlone = !broadcast.isEmpty() && System.getProperty("start.activity") == null
                && System.getProperty("start.uri") == null;
        String bind = System.getProperty("start.bind", "");
        String call = System.getProperty("start.call", "");
        String query = System.getProperty("start.query", "");
        boolean outsideAlone = !(bind + call + query).isEmpty() && System.getProperty("start.activity") == null
                && System.getProperty("start.uri") == null;
        if (broadcastAlone) {
            sendBroadcast(broadcast);
        } else if (!outsideAlone) {
            start(firstIntent(), true);
        }
        // another app binds a service of the app, calls or queries its content provider
        if (!bind.isEmpty()) {
            bindAndCall(bind);
        }
        if (!call.isEmpty()) {
            callProvider(call);
        }
        // the screens that the start (or the broadcast) opens
        follow();
        print();
        // a step's argument in <...> may hold ';' (broadcast:<action=A;k=v>)
        for (String step : System.getProperty("start.steps", "").split(";(?![^<>]*>)")) {
            step = step.trim();
            if (step.isEmpty() || exited) {
                continue;
            }
            System.out.println("== step " + step);
            // a person takes a moment between taps (the app ignores a second tap within 500 ms)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            step(step);
            idle();
            follow();
            print();
        }
        if (!broadcast.isEmpty() && !broadcastAlone) {
            sendBroadcast(broadcast);
            follow();
            print();
        }
        if (!query.isEmpty()) {
            // what the other app reads from the provider after the steps
            queryProvider(query);
        }
    }

    private Intent firstIntent() throws Exception {
        String activity = System.getProperty("start.activity");
        String uri = System.getProperty("start.uri");
        String action = System.getProperty("start.action");
        Intent intent;
        if (activity == null && uri == null && action == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
        } else {
            intent = new Intent(action != null ? action : (uri != null ? Intent.ACTION_VIEW : Intent.ACTION_MAIN));
            if (uri != null) {
                intent.setDataAndType(Uri.parse(uri), System.getProperty("start.type"));
            }
        }
        if (activity != null) {
            intent.setComponent(new ComponentName(app, activity));
        }
        putExtras(intent, System.getProperty("start.extras", ""));
        return intent;
    }

    private void putExtras(Intent intent, String extras) throws Exception {
        for (String kv : extras.split(";")) {
            int eq = kv.indexOf('=');
            if (eq > 0) {
                String key = kv.substring(0, eq).trim();
                String value = kv.substring(eq + 1);
                if (value.startsWith("[") && value.endsWith("]")) {
                    // a string list: [a,b]
                    java.util.ArrayList<String> list = new java.util.ArrayList<>();
                    for (String item : value.substring(1, value.length() - 1).split(",")) {
                        if (!item.trim().isEmpty()) {
                            list.add(item.trim());
                        }
                    }
                    intent.putStringArrayListExtra(key, list);
                } else if (value.startsWith("@") && value.indexOf('{') > 0) {
                    // an object of the app's own class from its fields: @a.b.C{"field":value}
                    Object object = new com.google.gson.Gson().fromJson(value.substring(value.indexOf('{')),
                            Class.forName(value.substring(1, value.indexOf('{'))));
                    if (object instanceof android.os.Parcelable) {
                        intent.putExtra(key, (android.os.Parcelable) object);
                    } else {
                        intent.putExtra(key, (java.io.Serializable) object);
                    }
                } else if (value.startsWith("intent:")) {
                    // an Intent: intent:<uri> (Intent.parseUri, a plain URI is a VIEW of it)
                    intent.putExtra(key, Intent.parseUri(value.substring(7), 0));
                } else if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
                    // a string kept a string, in quotes: "123456789012345"
                    intent.putExtra(key, value.substring(1, value.length() - 1));
                } else if (value.matches("-?\\d{1,9}")) {
                    intent.putExtra(key, Integer.parseInt(value));
                } else if (value.matches("-?\\d{10,18}")) {
                    intent.putExtra(key, Long.parseLong(value));
                } else if (value.equals("true") || value.equals("false")) {
                    intent.putExtra(key, Boolean.parseBoolean(value));
                } else {
                    intent.putExtra(key, value);
                }
            }
        }
    }

    /** Starts the activity that answers the intent, one that another app (or the launcher) asks for when fromOutside. */
    private void start(Intent intent, boolean fromOutside) throws Exception {
        ComponentName component = intent.getComponent();
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            // another app's activity, or the one on the device that answers the intent
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) {
                System.out.println("== no activity on the device answers " + intent);
                return;
            }
            component = new ComponentName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
            intent.setComponent(component);
            if (!component.getPackageName().equals(app.getPackageName())) {
                System.out.println("== leaves the app for " + found.get(0).loadLabel(app.getPackageManager()) + ": " + intent);
                return;
            }
        }
        System.out.println("== start " + intent);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        CallerActivityManager.outside = fromOutside ? controller.get() : CallerActivityManager.outside;
        current = controller.setup().get();
        started.add(current);
        controllers.add(controller);
        idle();
    }

    /** Starts, one after another, the activities that the app has asked for. */
    private void follow() throws Exception {
        for (int hops = 0; hops < 10; hops++) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null && current != null) {
                next = shadowOf(current).getNextStartedActivity();
            }
            if (next == null) {
                // a finished activity leaves the screen to the activity below it (back, a page's own close)
                for (int i = started.size() - 1; current != null && current.isFinishing() && i >= 0; i--) {
                    current = started.get(i).isFinishing() ? current : started.get(i);
                }
                return;
            }
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                answerPermissions();
                continue;
            }
            start(next, false);
        }
    }

    /**
     * The device as the app finds it when its process starts, in place before the Application's onCreate starts the app's
     * start-up threads that read it (SavedSettings): storage, the ROM's files, permissions, the device's state, other apps, the launcher.
     */
    private static void device(Application app) throws PackageManager.NameNotFoundException {
        // the host's native graphics look up their JNI classes on the first file decode, unsafely when two threads
        // do it at once (the app's folder icons are decoded on two pool threads): the first decode is done here
        android.graphics.BitmapFactory.decodeFile("pom.xml");
        out.mkdirs();
        // the device: shared storage mounted; all-files access follows -Dstart.permissions
        ShadowEnvironment.addExternalDir(new File(out, "sdcard").getPath());
        ShadowEnvironment.setExternalStorageDirectory(new File(out, "sdcard").getAbsoluteFile().toPath());
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(app.getSystemService(android.os.storage.StorageManager.class)).addStorageVolume(new org.robolectric.shadows.StorageVolumeBuilder(
                "emulated", new File(out, "sdcard").getAbsoluteFile(), "Internal storage", android.os.Process.myUserHandle(), Environment.MEDIA_MOUNTED).build());
        // 4 GB free in the app's storage and on shared storage; the data partition holds 32 GB, 4 GB of them free
        ShadowStatFs.registerStats(app.getFilesDir(), 1 << 20, 1 << 20, 1 << 20);
        ShadowStatFs.registerStats(new File(out, "sdcard"), 1 << 20, 1 << 20, 1 << 20);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 23, 1 << 20, 1 << 20);
        scanMedia(app);
        // the device's system partition with the ROM's preset files
        ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_ROOT", new File("stubs/device/system"));
        if (!"deny".equals(System.getProperty("start.permissions"))) {
            shadowOf(app).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE");
        }
        if ("granted".equals(System.getProperty("start.permissions"))) {
            // the user granted the manifest's permissions and "display over other apps" before this start
            String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            shadowOf(app).grantPermissions(asked);
            org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
            System.out.println("== permissions granted before the start " + java.util.Arrays.toString(asked) + " and display over other apps");
        }
        deviceState(app, System.getProperty("start.device", ""));
        // the device's media player plays the stand-in server's videos (30 s, ready 0.5 s after prepare)
        String videos = stubs.server.StoreServer.shared().baseUrl() + "/video/";
        ShadowMediaPlayer.setMediaInfoProvider(source -> String.valueOf((Object) ReflectionHelpers.getField(source, "dataSource"))
                .startsWith(videos) ? new ShadowMediaPlayer.MediaInfo(30000, 500) : null);
        installPackages(app, System.getProperty("start.installed", ""));
        if ("folders".equals(System.getProperty("start.launcher"))) {
            launcherWithFolders(app);
        }
    }

    /**
     * The device's state ("network=wifi;battery=80;charging=true;screen=off"): the active network (wifi,
     * mobile as Robolectric has it, none), the battery's level and charging, the screen on or off.
     */
    private static void deviceState(Application app, String spec) {
        java.util.Map<String, String> state = new java.util.HashMap<>();
        for (String kv : spec.split(";")) {
            if (kv.indexOf('=') > 0) {
                state.put(kv.substring(0, kv.indexOf('=')).trim(), kv.substring(kv.indexOf('=') + 1).trim());
            }
        }
        android.net.ConnectivityManager cm = app.getSystemService(android.net.ConnectivityManager.class);
        if ("wifi".equals(state.get("network"))) {
            shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                    android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                    android.net.NetworkInfo.State.CONNECTED));
            android.net.NetworkCapabilities wifi = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
            shadowOf(wifi).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);
            shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        } else if ("none".equals(state.get("network"))) {
            shadowOf(cm).setActiveNetworkInfo(null);
        }
        if (state.containsKey("battery") || state.containsKey("charging")) {
            boolean charging = Boolean.parseBoolean(state.get("charging"));
            app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(android.os.BatteryManager.EXTRA_LEVEL, Integer.parseInt(state.getOrDefault("battery", "100")))
                    .putExtra(android.os.BatteryManager.EXTRA_SCALE, 100)
                    .putExtra(android.os.BatteryManager.EXTRA_PLUGGED, charging ? android.os.BatteryManager.BATTERY_PLUGGED_AC : 0)
                    .putExtra(android.os.BatteryManager.EXTRA_STATUS, charging ? android.os.BatteryManager.BATTERY_STATUS_CHARGING
                            : android.os.BatteryManager.BATTERY_STATUS_DISCHARGING));
        }
        shadowOf(app.getSystemService(android.os.PowerManager.class)).setIsInteractive(!"off".equals(state.get("screen")));
        if (!state.isEmpty()) {
            System.out.println("== device " + state);
        }
    }

    /** The device's media scanner: each file on shared storage is a row of MediaStore's files table (path, size, name). */
    private static void scanMedia(Application app) {
        File sdcard = new File(out, "sdcard").getAbsoluteFile();
        android.database.sqlite.SQLiteDatabase media;
        try (android.content.ContentProviderClient client = app.getContentResolver()
                .acquireContentProviderClient(android.provider.MediaStore.AUTHORITY)) {
            media = ((com.google.common.base.Supplier<android.database.sqlite.SQLiteDatabase>)
                    ReflectionHelpers.getField(client.getLocalContentProvider(), "dbSupplier")).get();
        }
        for (File file : com.google.common.io.Files.fileTraverser().depthFirstPreOrder(sdcard)) {
            android.content.ContentValues row = new android.content.ContentValues();
            row.put("_data", file.getPath());
            row.put("_size", file.length());
            row.put("_display_name", file.getName());
            if (file.isFile() && media.insertWithOnConflict("files", null, row, android.database.sqlite.SQLiteDatabase.CONFLICT_IGNORE) != -1) {
                System.out.println("== media index " + file.getPath() + " (" + file.length() + " bytes)");
            }
        }
    }

    /** Settings that an earlier run saved ("key=value;..."): numbers as long or int, true/false as booleans. */
    private static void savePrefs(String spec) {
        for (String kv : spec.split(";")) {
            int eq = kv.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = kv.substring(0, eq).trim();
            String value = kv.substring(eq + 1);
            if (value.equals("true") || value.equals("false")) {
                PrefsRegistry.getDefaultPrefs().putBoolean(key, Boolean.parseBoolean(value));
            } else if (value.matches("-?\\d{1,9}")) {
                PrefsRegistry.getDefaultPrefs().putInt(key, Integer.parseInt(value));
            } else if (value.matches("-?\\d{10,18}")) {
                PrefsRegistry.getDefaultPrefs().putLong(key, Long.parseLong(value));
            } else {
                PrefsRegistry.getDefaultPrefs().putString(key, value);
            }
            System.out.println("== saved setting " + key + "=" + value);
        }
    }

    /** The device's launcher takes the store's desktop folders (the flag in its meta-data), and its home screen holds both, as an earlier run left them (the desktop folder refresh). */
    private static void launcherWithFolders(Application app) {
        PackageInfo launcher = new PackageInfo();
        launcher.packageName = "com.evmerel.launcher2";
        launcher.applicationInfo = new ApplicationInfo();
        launcher.applicationInfo.packageName = launcher.packageName;
        launcher.applicationInfo.metaData = new android.os.Bundle();
        launcher.applicationInfo.metaData.putBoolean("vivo.launcher.suport.smarticon.appstore", true);
        shadowOf(app.getPackageManager()).installPackage(launcher);
        for (Class<?> folder : new Class<?>[] {com.vivo.appstore.desktopfolder.helper.DesktopFolderHelper.getNewAppActivityClass(),
                com.vivo.appstore.desktopfolder.helper.DesktopFolderHelper.getNewGameActivityClass()}) {
            app.getPackageManager().setComponentEnabledSetting(new ComponentName(app, folder),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
        System.out.println("== the launcher takes the store's desktop folders and shows both");
    }

    /**
     * Other apps on the device ("pkg:versionCode:Label[:sizeMB:daysUnused],..."): installed as the system installs them (a launcher entry),
     * PACKAGE_ADDED sent before the app's process starts; with sizeMB and daysUnused, the system's storage stats give the app that size and its usage stats a last use that many days ago.
     */
    private static void installPackages(Application app, String spec) {
        for (String item : spec.split(",")) {
            if (item.trim().isEmpty()) {
                continue;
            }
            String[] parts = item.trim().split(":");
            PackageInfo info = new PackageInfo();
            info.packageName = parts[0];
            info.setLongVersionCode(parts.length > 1 ? Long.parseLong(parts[1]) : 1);
            info.versionName = parts.length > 1 ? parts[1] : "1";
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = parts[0];
            info.applicationInfo.nonLocalizedLabel = parts.length > 2 ? parts[2] : null;
            info.applicationInfo.sourceDir = "/data/app/" + parts[0] + "/base.apk";
            DeviceInstaller.install(info);
            if (parts.length > 4) {
                android.app.usage.StorageStats stats = new android.app.usage.StorageStats();
                stats.codeBytes = Long.parseLong(parts[3]) * 1024 * 1024;
                shadowOf(app.getSystemService(android.app.usage.StorageStatsManager.class)).addStorageStats(
                        android.os.storage.StorageManager.UUID_DEFAULT, parts[0], android.os.Process.myUserHandle(), stats);
                long used = System.currentTimeMillis() - Long.parseLong(parts[4]) * 24 * 3600 * 1000;
                shadowOf(app.getSystemService(android.app.usage.UsageStatsManager.class)).addUsageStats(android.app.usage.UsageStatsManager.INTERVAL_BEST,
                        org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(parts[0])
                                .setFirstTimeStamp(used).setLastTimeStamp(used).setLastTimeUsed(used).build());
            }
        }
    }

    /**
     * The other app that starts the first activity, binds a service or calls a provider (-Dstart.caller,
     * default com.vivo.browser): installed with a uid of its own, a system app unless -Dstart.callerSystem=false.
     */
    private String caller() {
        String caller = System.getProperty("start.caller", "com.vivo.browser");
        int uid = 10100;
        if (app.getPackageManager().getPackagesForUid(uid) == null) {
            PackageInfo info = new PackageInfo();
            info.packageName = caller;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = caller;
            info.applicationInfo.flags = Boolean.parseBoolean(System.getProperty("start.callerSystem", "true"))
                    ? ApplicationInfo.FLAG_SYSTEM : 0;
            info.applicationInfo.uid = uid;
            shadowOf(app.getPackageManager()).installPackage(info);
            shadowOf(app.getPackageManager()).setPackagesForUid(uid, caller);
            shadowOf(app.getPackageManager()).setNameForUid(uid, caller);
            System.out.println("== caller " + caller + ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? ", a system app" : ", not a system app"));
        }
        return caller;
    }

    /** The calling app, which Binder names as the caller during the call. */
    private String outsideCaller() {
        String caller = caller();
        ShadowBinder.setCallingUid(10100);
        return caller;
    }

    /**
     * -Dstart.bind='a.B;method;arg;..': the calling app binds the app's service a.B and calls a method of
     * its binder. The call crosses the binder (transact, where a service may check its caller) when the
     * interface has a caller's side (Stub.asInterface), else it goes to the binder's own methods. An
     * argument is a string, a number, true/false, JSON of the parameter's class (the app's parcelables,
     * lists), or anything for a callback, whose calls are printed.
     */
    private void bindAndCall(String spec) throws Exception {
        String[] parts = spec.split(";", -1);
        @SuppressWarnings("unchecked")
        Class<? extends Service> cls = (Class<? extends Service>) Class.forName(parts[0].trim());
        String caller = outsideCaller();
        IBinder binder = bound.computeIfAbsent(cls, c -> Robolectric.setupService(cls).onBind(new Intent(app, cls)));
        java.lang.reflect.Method method = null;
        Class<?> type = null;
        for (Class<?> c = binder.getClass(); c != null && method == null; c = c.getSuperclass()) {
            for (Class<?> i : c.getInterfaces()) {
                for (java.lang.reflect.Method m : android.os.IInterface.class.isAssignableFrom(i) ? i.getMethods()
                        : new java.lang.reflect.Method[0]) {
                    if (m.getName().equals(parts[1].trim()) && m.getParameterCount() == parts.length - 2) {
                        method = m;
                        type = i;
                    }
                }
            }
        }
        if (method == null) {
            throw new IllegalStateException("the binder of " + cls.getName() + " has no " + parts[1] + " with "
                    + (parts.length - 2) + " arguments");
        }
        Object target = binder;
        try {
            // the caller's side in another process: no local interface, each call a transaction
            java.lang.reflect.Method asInterface = Class.forName(type.getName() + "$Stub").getMethod("asInterface", IBinder.class);
            Object remote = Proxy.newProxyInstance(IBinder.class.getClassLoader(), new Class<?>[] {IBinder.class},
                    (proxy, m, args) -> {
                        if (m.getName().equals("queryLocalInterface")) {
                            return null;
                        }
                        try {
                            return m.invoke(binder, args);
                        } catch (java.lang.reflect.InvocationTargetException e) {
                            throw e.getCause();
                        }
                    });
            target = asInterface.invoke(null, remote);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            // no caller's side: the binder's own methods
        }
        Object[] args = new Object[method.getParameterCount()];
        for (int i = 0; i < args.length; i++) {
            Class<?> param = method.getParameterTypes()[i];
            String value = parts[i + 2];
            args[i] = param == String.class ? value : android.os.IInterface.class.isAssignableFrom(param) ? callback(param)
                    : new com.google.gson.Gson().fromJson(value, method.getGenericParameterTypes()[i]);
        }
        System.out.println("== " + caller + " binds " + cls.getName() + " and calls " + method.getName() + describe(args));
        try {
            Object result = method.invoke(target, args);
            System.out.println("== returned " + (method.getReturnType() == void.class ? "" : describe(result)));
        } catch (java.lang.reflect.InvocationTargetException e) {
            // an exception the service throws back across the binder (a refused caller)
            System.out.println("== thrown back to the caller: " + e.getCause());
        } finally {
            ShadowBinder.reset();
        }
        idle();
    }

    /** A callback of the calling app (an AIDL interface): each call that the service makes on it is printed. */
    private Object callback(Class<?> type) {
        android.os.Binder binder = new android.os.Binder();
        Object callback = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, m, args) -> {
            switch (m.getName()) {
                case "asBinder":
                    return binder;
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "equals":
                    return proxy == args[0];
                case "toString":
                    return "the caller's " + type.getSimpleName();
                default:
                    System.out.println("== callback " + type.getSimpleName() + "." + m.getName() + describe(args));
                    Class<?> r = m.getReturnType();
                    return r == boolean.class ? (Object) false : r == int.class ? (Object) 0 : r == long.class ? (Object) 0L : null;
            }
        });
        String descriptor = type.getName();
        for (Class<?> holder : new Class<?>[] {type, stubOf(type)}) {
            try {
                descriptor = holder == null ? descriptor : ReflectionHelpers.getStaticField(holder, "DESCRIPTOR");
                break;
            } catch (RuntimeException e) {
                // not declared here
            }
        }
        // the service's Stub.asInterface finds the callback as the binder's local interface
        binder.attachInterface((android.os.IInterface) callback, descriptor);
        return callback;
    }

    private static Class<?> stubOf(Class<?> type) {
        try {
            return Class.forName(type.getName() + "$Stub");
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Arguments and answers as the caller sees them: the app's objects by their fields. */
    private static String describe(Object... values) {
        StringBuilder text = new StringBuilder("(");
        for (Object value : values == null ? new Object[0] : values) {
            String shown;
            try {
                shown = value == null || value instanceof CharSequence || value instanceof Number || value instanceof Boolean
                        || Proxy.isProxyClass(value.getClass()) ? String.valueOf(value) : new com.google.gson.Gson().toJson(value);
            } catch (RuntimeException e) {
                shown = String.valueOf(value);
            }
            text.append(text.length() > 1 ? ", " : "").append(shown);
        }
        return text.append(')').toString();
    }

    /** -Dstart.call='authority;method;arg;k=v;..': the calling app calls the app's content provider; the answer is printed. */
    private void callProvider(String spec) throws Exception {
        String[] parts = spec.split(";", 4);
        Uri uri = Uri.parse("content://" + parts[0].trim());
        String caller = outsideCaller(uri);
        Intent extras = new Intent();
        putExtras(extras, parts.length > 3 ? parts[3] : "");
        String arg = parts.length > 2 && !parts[2].isEmpty() ? parts[2] : null;
        System.out.println("== " + caller + " calls " + uri + " " + parts[1] + "(" + arg + ", " + extras.getExtras() + ")");
        android.os.Bundle answer = app.getContentResolver().call(uri, parts[1].trim(), arg, extras.getExtras());
        ShadowBinder.reset();
        System.out.println("== answer " + (answer == null ? "null" : ""));
        for (String key : answer == null ? new java.util.TreeSet<String>() : new java.util.TreeSet<>(answer.keySet())) {
            System.out.println("  " + key + "=" + answer.get(key));
        }
        idle();
    }

    /** -Dstart.query='content://authority/path': the calling app reads the app's content provider; the rows are printed. */
    private void queryProvider(String spec) {
        Uri uri = Uri.parse(spec.trim());
        String caller = outsideCaller(uri);
        System.out.println("== " + caller + " queries " + uri);
        try (android.database.Cursor rows = app.getContentResolver().query(uri, null, null, null, null)) {
            System.out.println("== rows " + (rows == null ? "null" : rows.getCount()));
            while (rows != null && rows.moveToNext()) {
                StringBuilder row = new StringBuilder(" ");
                for (int i = 0; i < rows.getColumnCount(); i++) {
                    row.append(' ').append(rows.getColumnName(i)).append('=').append(rows.getString(i));
                }
                System.out.println(row);
            }
        } finally {
            ShadowBinder.reset();
        }
        idle();
    }

    /** The calling app, named to the provider of this URI as its calling package. */
    private String outsideCaller(Uri uri) {
        String caller = outsideCaller();
        try (android.content.ContentProviderClient client = app.getContentResolver().acquireContentProviderClient(uri)) {
            if (client != null) {
                ((ShadowContentProvider) Shadow.extract(client.getLocalContentProvider())).setCallingPackage(caller);
            }
        }
        return caller;
    }

    /** The system's permission dialog: grants what was asked, or denies it with -Dstart.permissions=deny. */
    private void answerPermissions() {
        Activity asker = current;
        ShadowActivity.PermissionsRequest request = null;
        for (int i = started.size() - 1; i >= 0 && request == null; i--) {
            asker = started.get(i);
            request = shadowOf(asker).getLastRequestedPermission();
            if (!answered.add(request)) {
                request = null; // answered before
            }
        }
        boolean grant = !"deny".equals(System.getProperty("start.permissions"));
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        System.out.println("== permissions " + (grant ? "granted " : "denied ")
                + java.util.Arrays.toString(request.requestedPermissions));
        asker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }

    private void step(String step) throws Exception {
        String[] parts = step.split(":", 2);
        String target = parts.length > 1 ? parts[1].replaceAll("^<(.*)>$", "$1") : "";
        switch (parts[0]) {
            case "notification":
                // a finger on the n-th notification (from 1) as printed: its content intent is sent
                if (Integer.parseInt(target) > notified.size()) {
                    throw new IllegalStateException("notification " + target + " is not posted yet (" + notified.size() + " so far)");
                }
                android.app.Notification notification = notified.get(Integer.parseInt(target) - 1);
                if (notification.contentIntent == null) {
                    System.out.println("== notification " + target + " opens nothing");
                } else {
                    notification.contentIntent.send();
                }
                return;
            case "back":
                current.onBackPressed();
                return;
            case "home":
                // the home key: the app's activities that are on view stop, the app is in the background
                for (ActivityController<? extends Activity> controller : controllers) {
                    if (!controller.get().isDestroyed() && !(Boolean) ReflectionHelpers.getField(controller.get(), "mStopped")) {
                        ((Boolean) ReflectionHelpers.getField(controller.get(), "mResumed") ? controller.pause() : controller).stop();
                    }
                }
                System.out.println("== the app is in the background");
                return;
            case "idle":
                return;
            case "broadcast":
                sendBroadcast(target);
                return;
            case "service":
                startService(target);
                return;
            case "activity":
                // another app (or the framework, with an intercepted store link) starts an activity of the app
                start(intentOf(target), true);
                return;
            case "bind":
                bindAndCall(target);
                return;
            case "call":
                callProvider(target);
                return;
            case "query":
                queryProvider(target);
                return;
            default:
                break;
        }
        String text = null;
        if (parts[0].equals("type")) {
            int eq = target.indexOf('=');
            text = target.substring(eq + 1);
            target = target.substring(0, eq);
        }
        View view = parts[0].equals("taptext") ? withText(target) : find(target);
        if (view == null) {
            throw new IllegalStateException("no view with id " + target + " on " + current.getClass().getName());
        }
        if (!view.isShown()) {
            // a user cannot tap or type into what the screen does not show
            System.out.println("== no shown view with id " + target + " on " + current.getClass().getName() + ": the step is not taken");
            return;
        }
        if (text != null) {
            ((EditText) view).setText(text);
            return;
        }
        if (parts[0].equals("ime")) {
            // the keyboard's action key (search, go, done) on the field
            ((TextView) view).onEditorAction(((TextView) view).getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
            return;
        }
        if (parts[0].equals("scroll")) {
            // a fling to the list's end: it scrolls, tells its scroll listeners and comes to rest
            if (view instanceof androidx.recyclerview.widget.RecyclerView) {
                ((androidx.recyclerview.widget.RecyclerView) view).smoothScrollToPosition(((androidx.recyclerview.widget.RecyclerView) view)
                        .getAdapter().getItemCount() - 1);
            } else if (view instanceof android.widget.ScrollView) {
                ((android.widget.ScrollView) view).fullScroll(View.FOCUS_DOWN);
            } else if (view instanceof androidx.core.widget.NestedScrollView) {
                ((androidx.core.widget.NestedScrollView) view).fullScroll(View.FOCUS_DOWN);
            } else if (view instanceof androidx.viewpager.widget.ViewPager) {
                // a pager goes to its last page, and a finger's swipe towards the next one drags it past its end
                androidx.viewpager.widget.ViewPager pager = (androidx.viewpager.widget.ViewPager) view;
                pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
                shadowOf(Looper.getMainLooper()).idle();
                float width = pager.getWidth() * (pager.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? -1 : 1);
                float x = pager.getWidth() / 2f + width * 0.45f;
                float y = pager.getHeight() / 2f;
                long down = android.os.SystemClock.uptimeMillis();
                pager.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
                for (int move = 1; move <= 24; move++) {
                    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
                    pager.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                            android.view.MotionEvent.ACTION_MOVE, x - width * 0.9f * move / 24, y, 0));
                }
                pager.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                        android.view.MotionEvent.ACTION_UP, x - width * 0.9f, y, 0));
            } else {
                ((android.widget.AbsListView) view).smoothScrollToPosition(((android.widget.AbsListView) view).getCount() - 1);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            return;
        }
        // a finger on a title lands on the row or tab that takes the click, or on the item of a list
        View clicked = view;
        while (!clicked.isClickable() && clicked.getParent() instanceof View && !(clicked.getParent() instanceof android.widget.AdapterView)) {
            clicked = (View) clicked.getParent();
        }
        if (!clicked.isClickable() && clicked.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) clicked.getParent();
            int position = list.getPositionForView(clicked);
            list.performItemClick(clicked, position, list.getItemIdAtPosition(position));
            return;
        }
        clicked = clicked.isClickable() ? clicked : view;
        if (!clicked.performClick()) {
            clicked.callOnClick();
        }
    }

    /** The view with this id name, a shown one first; "name#n" takes the n-th (from 1) shown on the screen, where views share an id. */
    private View find(String idName) {
        int hash = idName.indexOf('#');
        if (hash > 0) {
            List<View> found = new java.util.ArrayList<>();
            collect(current.getWindow().getDecorView(), idOf(idName.substring(0, hash)), found);
            found.removeIf(v -> !v.isShown());
            int n = Integer.parseInt(idName.substring(hash + 1));
            return n <= found.size() ? found.get(n - 1) : null;
        }
        int id = idOf(idName);
        if (id == 0) {
            return null;
        }
        // the windows on top of the screen first (dialogs, sheets, popups), the topmost first
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            if (windows.get(i).isShown() && windows.get(i).findViewById(id) != null && windows.get(i).findViewById(id).isShown()) {
                return windows.get(i).findViewById(id);
            }
        }
        View found = current.findViewById(id);
        if (found == null || !found.isShown()) {
            // a window's root put inside the screen (a dialog's decor as the content) is a namespace of its own;
            // where the id repeats (a pager's pages), the one on view
            List<View> nested = new java.util.ArrayList<>();
            collect(current.getWindow().getDecorView(), id, nested);
            nested.sort(java.util.Comparator.comparing(v -> !v.isShown()));
            found = nested.isEmpty() ? null : nested.get(0);
        }
        return found;
    }

    /** An id name, or the number that the code gave a view (a toolbar menu item's id). */
    private int idOf(String idName) {
        return idName.matches("\\d+") ? Integer.parseInt(idName)
                : app.getResources().getIdentifier(idName, "id", app.getPackageName());
    }

    /** The shown view whose text is this text, in the showing dialog or else the screen (a tab or row title that has no id). */
    private View withText(String text) {
        View root = current.getWindow().getDecorView();
        for (View window : windows()) {
            if (window.isShown()) {
                root = window; // the topmost window shown
            }
        }
        java.util.ArrayDeque<View> queue = new java.util.ArrayDeque<>(java.util.Collections.singletonList(root));
        while (!queue.isEmpty()) {
            View view = queue.poll();
            if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
                return view;
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                queue.add(((ViewGroup) view).getChildAt(i));
            }
        }
        return null;
    }

    private void collect(View view, int id, List<View> found) {
        if (id != 0 && view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** An intent from "action=A;data=U;component=a.B;k=v;..." (extras as in start.extras). */
    private Intent intentOf(String spec) throws Exception {
        Intent intent = new Intent();
        StringBuilder extras = new StringBuilder();
        for (String kv : spec.split(";")) {
            if (kv.startsWith("action=")) {
                intent.setAction(kv.substring(7));
            } else if (kv.startsWith("data=")) {
                intent.setData(Uri.parse(kv.substring(5)));
            } else if (kv.startsWith("component=")) {
                intent.setClassName(app, kv.substring(10));
            } else {
                extras.append(kv).append(';');
            }
        }
        putExtras(intent, extras.toString());
        return intent;
    }

    private void sendBroadcast(String spec) throws Exception {
        Intent intent = intentOf(spec);
        System.out.println("== broadcast " + intent);
        app.sendBroadcast(intent);
        idle();
    }

    /** service:<a.B;action=A;k=v>: another app (or the system) starts the app's service a.B with this intent. */
    private void startService(String spec) throws Exception {
        String[] parts = spec.split(";", 2);
        Intent intent = intentOf(parts.length > 1 ? parts[1] : "").setClassName(app, parts[0].trim());
        System.out.println("== start service " + intent);
        @SuppressWarnings("unchecked")
        Class<? extends Service> cls = (Class<? extends Service>) Class.forName(parts[0].trim());
        Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        idle();
    }

    /** Runs the main looper; then lets the app's own threads (settings writes, requests) finish, as time passes on a device. */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(300);
            // the settings writes that the app queued on its "sp_write" thread have landed (a device's
            // MMKV store writes them at once), so the next screen reads what the last one saved
            java.util.concurrent.CountDownLatch written = new java.util.concurrent.CountDownLatch(1);
            VThreadManager.getInstance().post(written::countDown, "sp_write");
            written.await(60, java.util.concurrent.TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // the device removes the packages that the app asked to uninstall, answers it and tells the apps
        java.util.Set<String> deleted = new java.util.HashSet<>(shadowOf(app.getPackageManager()).getDeletedPackages());
        shadowOf(app.getPackageManager()).doPendingUninstallCallbacks();
        for (String pkg : shadowOf(app.getPackageManager()).getDeletedPackages()) {
            if (deleted.add(pkg)) {
                System.out.println("== uninstalled " + pkg);
                app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)));
            }
        }
        scanMedia(app);
        if (shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).getLongVersionCode() != ownVersion) {
            // the installer replaced the app's own package: the system ends the app's process
            System.out.println("== the app's own package is replaced: its process ends");
            exited = true;
            throw new ThreadDeath();
        }
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            System.out.println("== service started or bound: " + service);
        }
        // the clock moves on, so that posted work and layout frames run
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
    }

    private void print() throws Exception {
        // the notifications that the app has posted, each once (a group's summary by its group), and its toasts
        for (android.app.Notification notification : shadowOf((android.app.NotificationManager)
                app.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (!notified.contains(notification) && notified.add(notification)) {
                System.out.println("== notification " + notified.size() + ": " + ((notification.flags & android.app.Notification.FLAG_GROUP_SUMMARY) != 0
                        && notification.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) == null ? "summary of group " + notification.getGroup()
                        : notification.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) == null && notification.contentView != null
                        ? "own layout" + texts(notification.contentView.apply(app, null))
                        : "\"" + notification.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + "\" \""
                        + notification.extras.getCharSequence(android.app.Notification.EXTRA_TEXT) + "\"") + " channel "
                        + notification.getChannelId() + (notification.contentIntent != null ? ", opens "
                        + shadowOf(notification.contentIntent).getSavedIntent() : ""));
            }
        }
        for (List<android.widget.Toast> shown = shadowOf(app).getShownToasts(); toasts < shown.size(); toasts++) {
            System.out.println("== toast \"" + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text") + "\"");
        }
        if (current == null) {
            return;
        }
        screens++;
        System.out.println("== screen " + screens + ": " + current.getClass().getName()
                + (current.isFinishing() ? " (finishing)" : ""));
        View root = current.getWindow().getDecorView();
        dump(root, 0);
        File png = new File(out, "screen-" + screens + ".png");
        int width = root.getWidth() > 0 ? root.getWidth() : 720;
        int height = root.getHeight() > 0 ? root.getHeight() : 1560;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // the windows that the app added on top (dialogs, half-screen sheets, popups), in the order added
        for (View window : windows()) {
            Dialog dialog = null;
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                dialog = shown.getWindow() != null && shown.getWindow().peekDecorView() == window ? shown : dialog;
            }
            WindowManager.LayoutParams params = window.getLayoutParams() instanceof WindowManager.LayoutParams
                    ? (WindowManager.LayoutParams) window.getLayoutParams() : new WindowManager.LayoutParams();
            System.out.println(dialog != null ? "== dialog " + dialog.getClass().getName()
                    : "== window " + params.getTitle() + " (" + window.getClass().getName() + ")");
            dump(window, 0);
            if (window.isShown() && window.getWidth() > 0) {
                drawWindow(canvas, window, params, width, height);
            }
        }
        try (FileOutputStream stream = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("== png " + png.getPath());
    }

    /** The texts shown in a view (a notification's own layout), each in quotes. */
    private static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            texts.append(" \"").append(((TextView) view).getText()).append('"');
        }
        for (int i = 0; view instanceof ViewGroup && view.getVisibility() == View.VISIBLE && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /** The root views that the app added through WindowManager, less the activities' own windows. */
    private List<View> windows() {
        List<View> found = new java.util.ArrayList<>();
        ShadowWindowManagerImpl manager = Shadow.extract(app.getSystemService(android.content.Context.WINDOW_SERVICE));
        for (View view : manager.getViews()) {
            boolean activityWindow = false;
            for (Activity activity : started) {
                activityWindow |= activity.getWindow().peekDecorView() == view;
            }
            // a window of an activity below the current one (its popup or dialog) is not on the screen
            android.content.Context owner = view.getContext();
            while (!(owner instanceof Activity) && owner instanceof android.content.ContextWrapper
                    && ((android.content.ContextWrapper) owner).getBaseContext() != owner) {
                owner = ((android.content.ContextWrapper) owner).getBaseContext();
            }
            if (!activityWindow && (!(owner instanceof Activity) || owner == current)) {
                found.add(view);
            }
        }
        return found;
    }

    /** Draws an added window where its gravity puts it, over the screen dimmed as it asks. */
    private void drawWindow(Canvas canvas, View window, WindowManager.LayoutParams params, int width, int height) {
        if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
            canvas.drawColor(android.graphics.Color.argb(Math.round(params.dimAmount * 255), 0, 0, 0));
        }
        int vertical = params.gravity & android.view.Gravity.VERTICAL_GRAVITY_MASK;
        int horizontal = params.gravity & android.view.Gravity.HORIZONTAL_GRAVITY_MASK;
        int y = vertical == android.view.Gravity.BOTTOM ? height - window.getHeight()
                : vertical == android.view.Gravity.CENTER_VERTICAL ? (height - window.getHeight()) / 2 : params.y;
        int x = horizontal == android.view.Gravity.CENTER_HORIZONTAL ? (width - window.getWidth()) / 2 : params.x;
        canvas.save();
        canvas.translate(x, y);
        window.draw(canvas);
        canvas.restore();
    }

    /** The process that runs this code: that of the app's service on the stack where the manifest gives it its own, else the app's. */
    private String processOf(StackTraceElement[] stack) {
        try {
            for (android.content.pm.ServiceInfo service : app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_SERVICES).services) {
                for (StackTraceElement frame : stack) {
                    if (frame.getClassName().equals(service.name)) {
                        return service.processName;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // the app itself is installed
        }
        return app.getApplicationInfo().processName;
    }

    private void dump(View view, int depth) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        line.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(app.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof android.widget.CompoundButton) {
            line.append(((android.widget.CompoundButton) view).isChecked() ? " [on]" : " [off]");
        }
        if (view instanceof android.webkit.WebView) {
            line.append(" url ").append(shadowOf((android.webkit.WebView) view).getLastLoadedUrl());
        }
        if (view.getVisibility() != View.VISIBLE) {
            line.append(view.getVisibility() == View.GONE ? " [gone]" : " [invisible]");
        }
        System.out.println(line);
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), depth + 1);
            }
        }
    }

    /**
     * The system's activity manager: the activity started from outside was launched from -Dstart.caller,
     * the activities that the app starts itself from the app's own package.
     */
    /** The app's Application: the device and the settings given to the start are in place before its onCreate reads them, as an earlier run left them. */
    @Implements(com.vivo.appstore.AppStoreApplication.class)
    public static class SavedSettings extends org.robolectric.shadows.ShadowApplication {
        @org.robolectric.annotation.RealObject
        private Application realApp;

        @Implementation
        protected void onCreate() {
            // Robolectric names the Application once its onCreate has run; the device's own calls need it before
            ReflectionHelpers.setStaticField(RuntimeEnvironment.class, "application", realApp);
            try {
                device(realApp);
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
            savePrefs(System.getProperty("start.prefs", ""));
            for (String kv : System.getProperty("start.global", "").split(";")) {
                if (kv.indexOf('=') > 0) {
                    // the device's global settings, as the system or an earlier run left them
                    android.provider.Settings.Global.putString(realApp.getContentResolver(),
                            kv.substring(0, kv.indexOf('=')).trim(), kv.substring(kv.indexOf('=') + 1));
                    System.out.println("== global setting " + kv);
                }
            }
            org.robolectric.util.reflector.Reflector.reflector(Created.class, realApp).onCreate();
        }

        @org.robolectric.util.reflector.ForType(com.vivo.appstore.AppStoreApplication.class)
        interface Created {
            @org.robolectric.util.reflector.Direct
            void onCreate();
        }
    }

    @Implements(ActivityManager.class)
    public static class CallerActivityManager extends ShadowActivityManager {
        /** The first activity, which the launcher or another app started. */
        static Activity outside;

        @Implementation
        protected static IActivityManager getService() {
            IActivityManager real = ShadowActivityManagerNative.getDefault();
            return (IActivityManager) Proxy.newProxyInstance(IActivityManager.class.getClassLoader(),
                    new Class<?>[] {IActivityManager.class}, (proxy, method, args) -> {
                        if ("getLaunchedFromPackage".equals(method.getName())) {
                            return outside != null && args[0] == ReflectionHelpers.getField(outside, "mToken")
                                    ? System.getProperty("start.caller") : RuntimeEnvironment.getApplication().getPackageName();
                        }
                        try {
                            return method.invoke(real, args);
                        } catch (java.lang.reflect.InvocationTargetException e) {
                            throw e.getCause();
                        }
                    });
        }
    }
}
