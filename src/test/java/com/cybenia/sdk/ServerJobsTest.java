/*
 * Robolectric tests that drive the game activity's OnRuqxCallMethod against servers started once
 * per class by StubServers. Init is checked through the OnInitResult message and
 * InitResultInfo.webPay. Event reporting is checked by opening the collector's batches with keys
 * that KeyRecorder captures. start() inserts that provider before building the activity so the
 * reporter's draws are recorded. stop() removes the provider and restores the default TLS factory,
 * so later tests start from the normal setup.
 */
package com.cybenia.sdk;

import static com.minedor.impl.TestKit.message;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cybenia.base.tools.parmas.ConfigINIUtil;
import com.cybenia.base.tools.parmas.ConfigKey;
import com.cybenia.common.model.InitResultInfo;
import com.cybenia.module.datareport.EventWrapper;
import com.cybenia.module.datareport.QueueStorage;
import com.cybenia.stub.server.EventCollectorServer;
import com.cybenia.stub.server.StubServers;
import com.minedor.impl.Await;
import com.minedor.impl.QianxiActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.SecureRandomSpi;
import java.security.Security;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/** J2 init and J15 event reporting: the game's events against the two stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * batches() lists what the collector has kept, with compression, body and nonce.
     */
    private final EventCollectorServer collector = StubServers.collector();
    private QianxiActivity game;
    /**
     * Default TLS factory, saved before a test swaps it. stop() restores it only when it was
     * saved.
     */
    private SSLSocketFactory tls;

    /**
     * The reporter seals each batch with a fresh random AES key (sent RSA-encrypted, which only the
     * real collector can open); this first-ranked source of randomness keeps the 16-byte draws, so
     * a test can open the batches.
     */
    public static class KeyRecorder extends SecureRandomSpi {
        /**
         * Static and synchronized, because every KeyRecorder instance adds to it from whichever
         * thread draws randomness.
         */
        static final List<byte[]> drawn = Collections.synchronizedList(new ArrayList<>());
        private final SecureRandom real;

        public KeyRecorder() throws Exception {
            // Asks for SHA1PRNG from the SUN provider by name, so the lookup never comes back to
            // this provider.
            real = SecureRandom.getInstance("SHA1PRNG", "SUN");
        }

        @Override protected void engineSetSeed(byte[] seed) { real.setSeed(seed); }
        @Override protected byte[] engineGenerateSeed(int n) { return real.generateSeed(n); }

        @Override
        protected void engineNextBytes(byte[] bytes) {
            real.nextBytes(bytes);
            // Only 16-byte draws are recorded, the size of an AES-128 key. Each one is cloned so
            // later writes to the caller's array leave the record unchanged.
            if (bytes.length == 16) {
                drawn.add(bytes.clone());
            }
        }
    }

    @BeforeClass
    public static void servers() {
        StubServers.start();
    }

    @Before
    public void start() {
        // Position 1 ranks the provider first, so a SecureRandom created without naming an
        // algorithm is served by KeyRecorder.
        Security.insertProviderAt(new Provider("KeyRecorder", "1", "") {{
            putService(new Service(this, "SecureRandom", "KeyRecorder", KeyRecorder.class.getName(), null, null));
        }}, 1);
        KeyRecorder.drawn.clear();
        // Cleared so the wait below sees the value set by this activity's own init, not one left
        // by an earlier test.
        InitResultInfo.getInstance().webPay = null;
        game = Robolectric.buildActivity(QianxiActivity.class).setup().get();
        Await.until(() -> InitResultInfo.getInstance().webPay != null); // the start's own init, with the server
    }

    @After
    public void stop() {
        // insertProviderAt does nothing when a provider of that name is already installed.
        // Removing it here lets the next start() insert it again.
        Security.removeProvider("KeyRecorder");
        if (tls != null) {
            HttpsURLConnection.setDefaultSSLSocketFactory(tls);
        }
    }

    /** The events of a batch, opened with the key the reporter drew for it ("" if none fits). */
    private static String opened(String body) {
        // toArray takes a snapshot of the synchronized list, and each recorded key is tried in
        // turn.
        for (byte[] key : KeyRecorder.drawn.toArray(new byte[0][])) {
            // The IV is the key reversed: key bytes k0..k15 give IV k15..k0.
            byte[] iv = new byte[16];
            for (int i = 0; i < 16; i++) {
                iv[i] = key[15 - i];
            }
            try {
                Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
                aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
                // Undoes the sealing in reverse: Base64 decode, then AES-CBC decrypt, then gunzip.
                byte[] gzip = aes.doFinal(Base64.getDecoder().decode(body));
                return new String(new GZIPInputStream(new ByteArrayInputStream(gzip)).readAllBytes(), StandardCharsets.UTF_8);
            } catch (Exception notThisKey) {
                // the next key
            }
        }
        // Returned when no recorded key opens the batch, including when nothing was drawn.
        return "";
    }

    /** The game's TrackEvent; what its event looks like inside a batch. */
    private String track() {
        // nanoTime makes each value unique, so a check can match only its own event.
        String value = "v" + System.nanoTime();
        // The array holds the method name followed by its arguments.
        game.OnRuqxCallMethod(new String[]{"TrackEvent", "server_check", value, "0"});
        // Inside the batch JSON the event name carries a cp_ prefix.
        return "\"cp_server_check\":\"" + value + "\"";
    }

    @Test
    public void j2InitAndCheckSdkInitAnswerTheGameAndInitTakesTheServersSettings() {
        // Cleared so message() sees only the answer to this call.
        UnityPlayer.sentMessages.clear();
        InitResultInfo.getInstance().webPay = null;
        game.OnRuqxCallMethod(new String[]{"Init"});
        Await.until(() -> message("OnInitResult") != null && InitResultInfo.getInstance().webPay != null);
        // The two arguments are joined by AndroidToUnity.SEPARATOR.
        assertEquals("true|||0", message("OnInitResult"));
        // Init took webPay from the server's answer, which here is the api server's base URL.
        assertEquals(StubServers.api().baseUrl(), InitResultInfo.getInstance().webPay);

        UnityPlayer.sentMessages.clear();
        // After init has completed, CheckSdkInit gives the same answer.
        game.OnRuqxCallMethod(new String[]{"CheckSdkInit"});
        Await.until(() -> message("OnInitResult") != null);
        assertEquals("true|||0", message("OnInitResult"));
    }

    @Test
    public void j15TheGamesEventReachesTheCollectorAndABatchThatCannotReachItIsKeptUntilItCan() {
        String first = track();
        // the collector keeps only batches whose HMAC sign matches
        Await.until(() -> collector.batches().stream().anyMatch(b -> "gzip".equals(b.compression) && opened(b.body).contains(first)));

        // The collector's port comes from the configured WANXIANG_URL; only connections to that
        // port are refused below.
        int collectorPort = URI.create(ConfigINIUtil.getConfigValue(app, ConfigKey.WANXIANG_URL, "")).getPort();
        // From here on this phone's connections to the collector fail, as when it is out of reach.
        tls = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(new SSLSocketFactory() {
            // Connections to the collector's port throw ConnectException; every other port passes
            // through unchanged.
            private int reach(int port) throws ConnectException {
                if (port == collectorPort) {
                    throw new ConnectException("collector out of reach");
                }
                return port;
            }

            // Every createSocket overload sends its port through reach, so no connection path
            // reaches the collector.
            @Override public Socket createSocket(Socket s, String h, int p, boolean close) throws IOException { return tls.createSocket(s, h, reach(p), close); }
            @Override public String[] getDefaultCipherSuites() { return tls.getDefaultCipherSuites(); }
            @Override public String[] getSupportedCipherSuites() { return tls.getSupportedCipherSuites(); }
            @Override public Socket createSocket(String h, int p) throws IOException { return tls.createSocket(h, reach(p)); }
            @Override public Socket createSocket(String h, int p, InetAddress l, int lp) throws IOException { return tls.createSocket(h, reach(p), l, lp); }
            @Override public Socket createSocket(InetAddress h, int p) throws IOException { return tls.createSocket(h, reach(p)); }
            @Override public Socket createSocket(InetAddress h, int p, InetAddress l, int lp) throws IOException { return tls.createSocket(h, reach(p), l, lp); }
        });
        String second = track();
        // A one-element array lets the lambda store the batch it finds.
        EventWrapper[] kept = new EventWrapper[1];
        // The reporter tried to send the batch with the event, failed, and keeps it to retry.
        Await.until(() -> {
            for (EventWrapper batch : QueueStorage.loadQueue(app, true)) {
                // A batch counts only when it was retried after its first send and it opens to
                // show the second event.
                if (batch.lastRetryTime > batch.firstSendTime && opened(batch.encrypted).contains(second)) {
                    kept[0] = batch;
                }
            }
            return kept[0] != null;
        });
        // Restoring the real factory lets the stored batch's retry get through.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls);
        // The collector must receive the batch that was kept, with its id as the nonce and the
        // same encrypted body, not a newly built one.
        Await.until(() -> collector.batches().stream().anyMatch(b -> b.nonce.equals(kept[0].id) && b.body.equals(kept[0].encrypted)));
    }
}
