/*
 * Stand-in support: the HTTPS side of the stand-in app-store server. The app's download engine
 * turns every file URL it is given into an https one (PreDownloadParser.verifyUrl), so the
 * stand-in serves files over TLS as well, with a self-signed certificate for 127.0.0.1 made by
 * the JDK's keytool. This JVM trusts that certificate (javax.net.ssl.trustStore), as a test
 * device would have the stand-in server's certificate installed; the app's own checks stay on.
 */
package stubs.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

final class Tls {
    private static final char[] PASS = "stand-in".toCharArray();

    private Tls() {
    }

    /** The server's TLS context; the first call makes the key store and sets this JVM's trust store. */
    static synchronized SSLContext context() throws Exception {
        File store = new File(System.getProperty("java.io.tmpdir"), "stub-store-server-tls.p12");
        if (!store.isFile()) {
            File tmp = new File(store.getPath() + "." + ProcessHandle.current().pid());
            Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "3650", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1",
                    "-storetype", "PKCS12", "-keystore", tmp.getPath(),
                    "-storepass", new String(PASS), "-keypass", new String(PASS))
                    .redirectErrorStream(true).start();
            p.getInputStream().readAllBytes();
            if (p.waitFor() != 0) {
                throw new IllegalStateException("keytool failed");
            }
            try {
                // a link never replaces the store that another JVM (a second test fork or start) made meanwhile and serves with
                Files.createLink(store.toPath(), tmp.toPath());
            } catch (FileAlreadyExistsException e) {
                // that JVM's store is the one that all trust
            }
            tmp.delete();
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            ks.load(in, PASS);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASS));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return ctx;
    }
}
