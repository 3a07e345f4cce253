/*
 * Stand-in app-store server: the APK files it serves. Each is made at first request: aapt
 * (Debian's, as the build uses) packages a manifest with the app's package, version code and
 * name against framework-res into a real (unsigned, code-less) APK. Without aapt the file is a
 * zip that holds the plain manifest. Served at a rate (-Dappstore.server.rate) the APK holds an
 * uncompressed asset that brings it to the catalogue's size, so its download takes the time that
 * size takes.
 */
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Apks {
    private static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    private final File dir;
    private final Map<String, byte[]> made = new ConcurrentHashMap<>();

    Apks() {
        try {
            dir = Files.createTempDirectory("stub-apks").toFile();
            dir.deleteOnExit();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    byte[] get(Catalogue.App app) {
        return made.computeIfAbsent(app.pkg + "@" + app.versionCode, k -> make(app));
    }

    private static String manifest(Catalogue.App app) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + app.pkg
                + "\" android:versionCode=\"" + app.versionCode + "\" android:versionName=\"" + app.versionName + "\">\n"
                + "  <uses-sdk android:minSdkVersion=\"21\" android:targetSdkVersion=\"29\"/>\n"
                + "  <application android:label=\"" + app.name.replace("&", "&amp;") + "\" android:hasCode=\"false\"/>\n"
                + "</manifest>\n";
    }

    private byte[] make(Catalogue.App app) {
        try {
            File work = new File(dir, app.pkg + "-" + app.versionCode);
            work.mkdirs();
            File mf = new File(work, "AndroidManifest.xml");
            Files.write(mf.toPath(), manifest(app).getBytes(StandardCharsets.UTF_8));
            File apk = new File(work, "app.apk");
            if (new File(FRAMEWORK).isFile()) {
                List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-M", mf.getPath(),
                        "-I", FRAMEWORK, "-F", apk.getPath()));
                if (Integer.getInteger("appstore.server.rate", 0) > 0 && app.size > 0) {
                    File assets = new File(work, "assets");
                    assets.mkdirs();
                    try (java.io.RandomAccessFile pad = new java.io.RandomAccessFile(new File(assets, "pad.bin"), "rw")) {
                        pad.setLength(app.size);
                    }
                    cmd.addAll(Arrays.asList("-A", assets.getPath(), "-0", "bin"));
                }
                Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
                p.getInputStream().readAllBytes();
                if (p.waitFor(30, TimeUnit.SECONDS) && p.exitValue() == 0 && apk.isFile()) {
                    return Files.readAllBytes(apk.toPath());
                }
            }
        } catch (IOException e) {
            // fall back below
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return plainZip(app);
    }

    private static byte[] plainZip(Catalogue.App app) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                zip.write(manifest(app).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
