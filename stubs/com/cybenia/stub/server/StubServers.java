// Starter of the two stand-in servers (game API, event collector) on this machine, on the ports of src/main/assets/aldsdkconf.ini.
package com.cybenia.stub.server;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.util.Properties;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * start() is idempotent and binds 127.0.0.1 only, at SDK_URL's and WANXIANG_URL's ports. An
 * https URL is served with the self-signed localhost certificate in stubs/certs/localhost.p12;
 * the client JVM trusts it through -Djavax.net.ssl.trustStore=stubs/certs/localhost-trust.jks
 * (password "stubpass"). Paths are relative to the project directory (the working directory), or
 * to -Dstub.project.dir.
 */
public final class StubServers {

    public static final String PASSWORD = "stubpass";

    private static GameApiServer api;
    private static EventCollectorServer collector;

    private StubServers() {
    }

    public static synchronized void start() {
        if (api != null) {
            return;
        }
        try {
            File dir = new File(System.getProperty("stub.project.dir", System.getProperty("user.dir")));
            Properties ini = new Properties();
            try (Reader r = Files.newBufferedReader(new File(dir, "src/main/assets/aldsdkconf.ini").toPath(), StandardCharsets.UTF_8)) {
                ini.load(r);
            }
            File keystore = new File(dir, "stubs/certs/localhost.p12");
            String sdkUrl = withSlash(ini.getProperty("SDK_URL"));
            String collectorUrl = withSlash(ini.getProperty("WANXIANG_URL"));
            if (collector == null) {
                collector = new EventCollectorServer(bind(URI.create(collectorUrl), keystore));
            }
            api = new GameApiServer(bind(URI.create(sdkUrl), keystore), sdkUrl);
            System.out.println("[stub servers] game API at " + sdkUrl + ", event collector at " + collectorUrl);
        } catch (Exception e) {
            throw new IllegalStateException("stand-in servers could not start", e);
        }
    }

    public static synchronized GameApiServer api() {
        start();
        return api;
    }

    public static synchronized EventCollectorServer collector() {
        start();
        return collector;
    }

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }

    private static HttpServer bind(URI url, File keystore) throws Exception {
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), url.getPort());
        HttpServer server;
        if ("https".equals(url.getScheme())) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keystore)) {
                ks.load(in, PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASSWORD.toCharArray());
            SSLContext ssl = tlsContext();
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create();
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server = https;
        } else {
            server = HttpServer.create();
        }
        server.bind(address, 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server-" + url.getPort());
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }

    /**
     * Robolectric puts Conscrypt first among the JVM's security providers, after which the JDK's
     * own TLS can no longer handshake; where Conscrypt is on the class path the servers use it.
     */
    private static SSLContext tlsContext() throws Exception {
        try {
            Provider conscrypt = (Provider) Class.forName("org.conscrypt.OpenSSLProvider").getConstructor().newInstance();
            return SSLContext.getInstance("TLS", conscrypt);
        } catch (ClassNotFoundException e) {
            return SSLContext.getInstance("TLS");
        }
    }

    /** Runs both servers until the process is stopped. */
    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }
}
