/*
 * Tests BaseEncryptInterceptor by running intercept on a chain built from dynamic proxies, over a
 * fake TLS socket whose peer certificate carries a freshly generated RSA public key. The fake
 * server in serve records each outgoing request. It RSA-decrypts the X-MI-XKEY header to recover
 * the session secret and answers with AES-CBC ciphertext, using the secret's first 16 bytes as key
 * and the next 16 as IV. The tests check the headers sent, that the answer comes back decrypted,
 * that requests which do not qualify go out without key headers, and that an answer which does not
 * decrypt is passed on and reported.
 */
package com.mi.encrypt.internal.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.mi.encrypt.internal.session.SessionKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import okhttp3.Connection;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseEncryptInterceptorTest {

    /**
     * Marks every request for encryption and adds a marker header through the builder, so a test
     * can see that the subclass's builder produced the sent request.
     */
    static class TestInterceptor extends BaseEncryptInterceptor {
        @Override
        public boolean shouldEncrypt(Request request) {
            return true;
        }

        @Override
        public String getProtocolName() {
            return "test-proto";
        }

        @Override
        public Request.Builder buildEncryptedRequest(Request request) {
            return request.newBuilder().header("X-Test-Body", "encrypted");
        }
    }

    /**
     * JUnit builds a new instance per test method, so each test gets its own key pair, sent list
     * and answer.
     */
    private final KeyPair serverKeys;
    private final List<Request> sent = new ArrayList<>();
    /** Plain text the fake server answers with; null makes it answer bytes that do not decrypt. */
    private String answer = "hello";

    public BaseEncryptInterceptorTest() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        // The public half becomes the peer certificate's key in call; the private half decrypts
        // X-MI-XKEY in serve.
        serverKeys = generator.generateKeyPair();
    }

    /** The TLS server side: learns the session key from X-MI-XKEY and answers encrypted (flag 1). */
    private Response serve(Request request) throws Exception {
        sent.add(request);
        Response.Builder response = new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK");
        String key = request.header("X-MI-XKEY");
        // Without a key header the request was sent unencrypted, so the answer is the plain text
        // "plain" with no flag header.
        if (key == null) {
            return response.body(ResponseBody.create(MediaType.get("text/plain"), "plain")).build();
        }
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, serverKeys.getPrivate());
        String prefix = SessionKeys.getInstance().getSessionPrefix();
        // The header value is the session prefix followed by Base64 RSA ciphertext; the prefix is
        // cut off by its length before decoding.
        byte[] secret = rsa.doFinal(Base64.decode(key.substring(prefix.length()), Base64.NO_WRAP));
        // Three bytes can never be AES/CBC/PKCS5 ciphertext, which is always a multiple of 16
        // bytes, so this default body fails to decrypt.
        byte[] body = {1, 2, 3};
        if (answer != null) {
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The recovered secret needs at least 32 bytes: bytes 0 to 15 are the AES key and
            // bytes 16 to 31 the IV.
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOfRange(secret, 0, 16), "AES"),
                    new IvParameterSpec(Arrays.copyOfRange(secret, 16, 32)));
            body = aes.doFinal(answer.getBytes("UTF-8"));
        }
        // X-MI-XFLAG 1 on the answer marks the body as encrypted.
        return response.header("X-MI-XFLAG", "1").body(ResponseBody.create(MediaType.get("text/plain"), body)).build();
    }

    private Response call(BaseEncryptInterceptor interceptor, String url) throws Exception {
        // Only getPublicKey has a real answer: it hands out the server's public key, so whatever
        // the interceptor encrypts with the peer key, serve can decrypt.
        Certificate cert = new Certificate("X.509") {
            public byte[] getEncoded() { return new byte[0]; }
            public void verify(PublicKey key) { }
            public void verify(PublicKey key, String sigProvider) { }
            public String toString() { return "server cert"; }
            public PublicKey getPublicKey() { return serverKeys.getPublic(); }
        };
        // The session proxy answers getPeerCertificates with the one certificate and returns null
        // for every other method.
        SSLSession session = (SSLSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{SSLSession.class},
                (p, m, a) -> m.getName().equals("getPeerCertificates") ? new Certificate[]{cert} : null);
        SSLSocket socket = new FakeSocket(session);
        Connection connection = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{Connection.class},
                (p, m, a) -> m.getName().equals("socket") ? socket : null);
        Request request = new Request.Builder().url(url).build();
        // proceed passes the request the interceptor built to serve, so sent records the request
        // in its outgoing form, not the original.
        Interceptor.Chain chain = (Interceptor.Chain) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{Interceptor.Chain.class},
                (p, m, a) -> {
                    switch (m.getName()) {
                        case "request": return request;
                        case "connection": return connection;
                        case "proceed": return serve((Request) a[0]);
                        default: return null;
                    }
                });
        return interceptor.intercept(chain);
    }

    @Test
    public void httpsRequestToAListedHost_goesEncrypted_andTheAnswerComesBackDecrypted() throws Exception {
        TestInterceptor interceptor = new TestInterceptor();
        // Listing the suffix "localhost" makes api.localhost qualify without forceEncrypt.
        interceptor.hostSuffixes = Collections.singletonList("localhost");
        List<Map<String, Object>> reports = new ArrayList<>();
        interceptor.reporter = reports::add;
        Response response = call(interceptor, "https://api.localhost/v1/config");

        assertEquals("hello", response.body().string());
        assertTrue("a decrypted answer is no error to report", reports.isEmpty());
        Request out = sent.get(0);
        assertEquals("test-proto", out.header("X-MI-XPROTOCOL"));
        // The version header is expected to be the fixed value "2.4".
        assertEquals("2.4", out.header("X-MI-XVERSION"));
        assertEquals("1", out.header("X-MI-XFLAG"));
        assertEquals("encrypted", out.header("X-Test-Body"));
    }

    @Test
    public void plainHttpAndBypassFlag_goUnencrypted_withoutKeyHeaders() throws Exception {
        TestInterceptor interceptor = new TestInterceptor();
        interceptor.forceEncrypt = true;
        // Plain http stays unencrypted even when encryption is forced.
        assertEquals("plain", call(interceptor, "http://localhost/v1").body().string());
        interceptor.forceEncrypt = false;
        // With the force flag off and no host suffixes set, an https request also stays
        // unencrypted.
        assertEquals("plain", call(interceptor, "https://localhost/v1").body().string());
        for (Request r : sent) {
            assertNull(r.header("X-MI-XKEY"));
            assertNull(r.header("X-MI-XFLAG"));
            // The protocol header is still added to requests that go out unencrypted.
            assertEquals("test-proto", r.header("X-MI-XPROTOCOL"));
        }
    }

    @Test
    public void anAnswerThatDoesNotDecrypt_isPassedOnAsIs_andReported() throws Exception {
        TestInterceptor interceptor = new TestInterceptor();
        interceptor.forceEncrypt = true;
        List<Map<String, Object>> reports = new ArrayList<>();
        interceptor.reporter = reports::add;
        // With answer null, serve returns the three raw bytes under the encrypted flag.
        answer = null;
        Response response = call(interceptor, "https://localhost/v1");

        // The three bytes reach the caller unchanged.
        assertEquals(3, response.body().bytes().length);
        assertFalse(reports.isEmpty());
        assertTrue(((String) reports.get(0).get("H_Crash")).length() > 0);
        // The report carries a non-empty crash text and the session's key id.
        assertEquals(SessionKeys.getInstance().keyId, reports.get(0).get("H_AESKeyID"));
    }

    /** A connected TLS socket as far as the interceptor looks: only its session is used. */
    static class FakeSocket extends SSLSocket {
        private final SSLSession session;

        FakeSocket(SSLSession session) { this.session = session; }

        /**
         * Only getSession returns real data; the other overrides are no-ops or fixed values that
         * satisfy the abstract SSLSocket.
         */
        public SSLSession getSession() { return session; }
        public String[] getSupportedCipherSuites() { return new String[0]; }
        public String[] getEnabledCipherSuites() { return new String[0]; }
        public void setEnabledCipherSuites(String[] suites) { }
        public String[] getSupportedProtocols() { return new String[0]; }
        public String[] getEnabledProtocols() { return new String[0]; }
        public void setEnabledProtocols(String[] protocols) { }
        public void addHandshakeCompletedListener(HandshakeCompletedListener listener) { }
        public void removeHandshakeCompletedListener(HandshakeCompletedListener listener) { }
        public void startHandshake() { }
        public void setUseClientMode(boolean mode) { }
        public boolean getUseClientMode() { return true; }
        public void setNeedClientAuth(boolean need) { }
        public boolean getNeedClientAuth() { return false; }
        public void setWantClientAuth(boolean want) { }
        public boolean getWantClientAuth() { return false; }
        public void setEnableSessionCreation(boolean flag) { }
        public boolean getEnableSessionCreation() { return true; }
    }
}
