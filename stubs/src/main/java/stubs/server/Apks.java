/*
 * Stand-in app-store server: the APK files it serves. Each is made at first request: aapt
 * (Debian's, as the build uses) packages a manifest with the app's package, version code and
 * name against framework-res into a real (unsigned, code-less) APK. Without aapt the file is a
 * zip that holds the plain manifest.
 */
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
                Process p = new ProcessBuilder("aapt", "package", "-f", "-M", mf.getPath(), "-I", FRAMEWORK,
                        "-F", apk.getPath()).redirectErrorStream(true).start();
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
