/*
 * Checks under Robolectric that reports which cannot be sent are stored through QueueStorage and
 * RetryManager and are still there for later instances built over the same application context.
 * The first test routes every HTTPS connection through a socket factory that refuses to connect.
 * An event reported and flushed twice then leaves exactly one stored entry in the false queue and
 * none in the true queue. The second test adds one wrapper through one RetryManager, reads it back
 * through a second and finds nothing left for a third.
 */
package com.cybenia.module.datareport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cybenia.module.datareport.retry.DefaultRetryPolicy;
import com.cybenia.module.datareport.retry.RetryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/** J15's stored queues: what waits to be sent is kept across a restart, once. */
@RunWith(RobolectricTestRunner.class)
public class ReportQueuesTest {

    /**
     * Shared application context; QueueStorage and each RetryManager read their stored state
     * through it, so every check looks at this app's stores.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** A phone with no way out: every https connection fails. */
    private static final SSLSocketFactory OFFLINE = new SSLSocketFactory() {
        @Override public String[] getDefaultCipherSuites() { return new String[0]; }
        @Override public String[] getSupportedCipherSuites() { return new String[0]; }
        @Override public Socket createSocket(Socket s, String h, int p, boolean close) throws IOException { throw new ConnectException("offline"); }
        @Override public Socket createSocket(String h, int p) throws IOException { throw new ConnectException("offline"); }
        @Override public Socket createSocket(String h, int p, InetAddress l, int lp) throws IOException { throw new ConnectException("offline"); }
        @Override public Socket createSocket(InetAddress h, int p) throws IOException { throw new ConnectException("offline"); }
        @Override public Socket createSocket(InetAddress h, int p, InetAddress l, int lp) throws IOException { throw new ConnectException("offline"); }
    };

    @Test
    public void eventsFlushedBeforeTheCollectorsOptionsArriveWaitOnlyAsEvents() {
        // Saves the process-wide default so that finally can put it back; without the restore,
        // later tests in the same JVM would also run offline.
        SSLSocketFactory tls = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(OFFLINE);
        try {
            DataReportWanXiang reporter = new DataReportWanXiang();
            reporter.initConfig(app);
            reporter.reportEvent("app_launch", null);
            reporter.flushEvents();
            // A second flush of the already stored event must not store it again: the assertion
            // below expects exactly one entry.
            reporter.flushEvents();
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(tls);
        }
        assertEquals(1, QueueStorage.loadQueue(app, false).size());
        assertTrue(QueueStorage.loadQueue(app, true).isEmpty());
    }

    @Test
    public void aRetryAddedIsKeptAcrossARestartUntilItIsTaken() {
        DefaultRetryPolicy policy = new DefaultRetryPolicy(24, 0);
        // Every step builds a new RetryManager, so what is found must come from storage and not
        // from an instance's memory.
        new RetryManager(app, policy).addToRetry(new EventWrapper("e1", null, "sealed", "sign", "mask", System.currentTimeMillis(), 0));
        List<EventWrapper> due = new ArrayList<>();
        // due::addAll collects whatever list processRetries hands to its callback.
        new RetryManager(app, policy).processRetries(due::addAll);
        assertEquals("e1", due.get(0).id);

        due.clear();
        // The third manager gets nothing, so a retry handed out once is removed from storage.
        new RetryManager(app, policy).processRetries(due::addAll);
        assertTrue(due.isEmpty());
    }
}
