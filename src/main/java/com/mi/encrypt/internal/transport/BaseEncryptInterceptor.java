/*
 * An OkHttp interceptor that, for HTTPS GET and POST requests selected by a flag, wraps a session
 * secret with the server certificate's RSA public key and sends a subclass-built request carrying
 * that wrapped key. When the server answers with flag 1, it decrypts the AES-CBC response body.
 * resolveFlag picks the flag from a request header, then from host suffixes, then from
 * forceEncrypt, and parseFlag maps header text to 1, 2, 4 or 0. Wrapped keys are cached per public
 * key in the shared SessionKeys singleton. Failures fall back to a plain send or to the
 * undecrypted response, and decryption failures are passed to reportError.
 */
package com.mi.encrypt.internal.transport;

import android.text.TextUtils;
import android.util.Base64;

import com.mi.encrypt.internal.session.SessionKeys;
import com.mi.encrypt.okhttp.EReporter;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLSocket;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;
import okhttp3.internal.http.RealResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.GzipSource;
import okio.Okio;

import org.json.JSONException;

/**
 * Subclasses decide when flag 2 means encrypt, name the protocol, and build the encrypted request.
 * The base class handles flags, key wrapping, headers and response decryption.
 */
public abstract class BaseEncryptInterceptor implements Interceptor {

    /**
     * Host endings that give flag 1 when the request has no valid flag header. When null or empty,
     * no host matches.
     */
    public List<String> hostSuffixes;
    /**
     * Gives the flag when neither the header nor a suffix decides it: 1 when true, otherwise 4,
     * which sends the request plain.
     */
    public boolean forceEncrypt;
    /**
     * Receives the error maps built by reportError. When null, nothing is reported.
     */
    public EReporter reporter;

    /**
     * Consulted only when the resolved flag is 2. Returning false sends the request plain.
     */
    public abstract boolean shouldEncrypt(Request request);

    /**
     * Sent in the protocol header on every request that passes through intercept, plain ones
     * included.
     */
    public abstract String getProtocolName();

    /**
     * Receives the request that already has the protocol and version headers. intercept then sets
     * the key and flag headers on the returned builder, and any exception thrown here leads to a
     * plain send.
     */
    public abstract Request.Builder buildEncryptedRequest(Request request) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException;


    /**
     * Holds the peer's RSA key and a text dump of the certificate chain. Both are used in error
     * reports.
     */
    public static class CertInfo {

        public String certificatePath;
        public RSAPublicKey publicKey;

        /**
         * Writes a "---Certs[i]---" line for each certificate, then the issuer and subject for
         * X.509 certificates, then the public key's text. A chain of two gives sections for
         * Certs[0] and Certs[1], and a null array gives an empty path.
         */
        public CertInfo(Certificate[] certificates, RSAPublicKey rsaPublicKey, ExchangeListener exchangeListener) {
            StringBuilder cpStringBuilder = new StringBuilder();
            if (certificates != null) {
                for (int i = 0; i < certificates.length; i++) {
                    Certificate certificate = certificates[i];

                    cpStringBuilder.append("---");
                    cpStringBuilder.append("Certs[").append(i).append("]");
                    cpStringBuilder.append("---").append("\n");

                    if (certificate instanceof X509Certificate) {
                        cpStringBuilder.append(((X509Certificate) certificate).getIssuerX500Principal().toString());
                        cpStringBuilder.append("\n");
                        cpStringBuilder.append(((X509Certificate) certificate).getSubjectX500Principal().toString());
                        cpStringBuilder.append("\n");
                    }
                    cpStringBuilder.append(certificate.getPublicKey().toString());
                    cpStringBuilder.append("\n");
                }
            }
            this.certificatePath = cpStringBuilder.toString();
            // Stored as given, so it can be null. intercept treats a null key as "no certificate".
            this.publicKey = rsaPublicKey;
        }
    }

    public final void reportError(Exception exception, Response response, byte[] vndResponseBodyBytes, CertInfo certInfo) {
        // Skips reporting when any of these is missing, because each is read below without further
        // checks.
        if (reporter == null || response == null || certInfo == null || certInfo.publicKey == null) {
            return;
        }
        Map<String, Object> errorParams = new HashMap<>();
        StringBuilder crash = new StringBuilder();
        // Joins the stack frames with "|", so a two-frame trace becomes "frame0|frame1|".
        if (exception != null) {
            StackTraceElement[] elements = exception.getStackTrace();
            for (int i = 0; i < elements.length; i++) {
                crash.append(elements[i].toString()).append("|"); //$NON-NLS-1$
            }
        }
        String requestHeaders = response.request().headers().toString();
        String responseHeaders = response.headers() == null ? "" : response.headers().toString();
        String resString = response.toString();

        // The key id lets the report say which session key produced the ciphertext.
        errorParams.put("H_AESKeyID", SessionKeys.getInstance().keyId);

        errorParams.put("H_RsaPublicKey", certInfo.publicKey.toString());
        errorParams.put("H_CertificatePath", certInfo.certificatePath);
        errorParams.put("H_RequestHeaders", requestHeaders);
        errorParams.put("H_ResponseHeaders", responseHeaders);
        errorParams.put("H_Response", resString);
        errorParams.put("H_Crash", crash.toString());
        if (vndResponseBodyBytes != null) {
            // NO_WRAP keeps the Base64 text on one line.
            errorParams.put("H_ServerBodyBytes", Base64.encodeToString(vndResponseBodyBytes, Base64.NO_WRAP));
        }

        if (reporter != null) {
            reporter.callbackException(errorParams);
        }
    }

    /**
     * just encrypt https GET and POST requests. When encrypted, after received new response, need check if server responsed a reponse for right encryption.
     * so put request encryption shouldEncrypt and response decryption into one interception.
     */
    @Override
    public final Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // Splitting "2.4-SNAPSHOT" on "-" gives "2.4", which becomes the version header. A string
        // without a dash is used whole.
        String vndVersion = "2.4-SNAPSHOT";
        String[] parts = vndVersion.split("-");
        String version = parts.length > 0 ? parts[0] : vndVersion;
        // addHeader appends, so a header of the same name already on the request stays alongside
        // the new one.
        Request vndRequest = request.newBuilder().addHeader("X-MI-XPROTOCOL", getProtocolName()).addHeader("X-MI-XVERSION", version).build();

        // Non-HTTPS requests and methods other than GET or POST go plain, and proceedRequest
        // strips any flag or key headers from them.
        if (!vndRequest.isHttps() || (!"GET".equalsIgnoreCase(vndRequest.method()) && !"POST".equalsIgnoreCase(vndRequest.method()))) {
            return proceedRequest(chain, vndRequest, false);
        }

        // resolveFlag returns only 1, 2 or 4. Flag 4 always goes plain, flag 2 defers to
        // shouldEncrypt, and flag 1 continues to encryption.
        int flag = resolveFlag(vndRequest);
        if (flag == 4 || (flag == 2 && !shouldEncrypt(vndRequest))) {
            return proceedRequest(chain, vndRequest, false);
        }

        Connection connection = chain.connection();
        CertInfo certInfo = null;
        try {
            // A non-SSL socket, an empty chain or a non-RSA leaf key throws here. The exception is
            // caught and leaves certInfo null, so the request goes plain.
            SSLSocket socket = (SSLSocket) connection.socket();
            Certificate[] certificates = socket.getSession().getPeerCertificates();
            PublicKey peerPublicKey = certificates[0].getPublicKey();
            certInfo = new CertInfo(certificates, (RSAPublicKey) peerPublicKey, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        byte[] vndResponseBodyBytes = null;
        // https, but no certificats, send normal request
        if (certInfo == null || certInfo.publicKey == null) {
            return proceedRequest(chain, vndRequest, false);
        }

        Request encryptionRequest = null;
        try {
            RSAPublicKey publicKey = certInfo.publicKey;
            SessionKeys sessionKeys = SessionKeys.getInstance();
            // The RSA step runs once per distinct server key. Later requests to a server with the
            // same key reuse the cached Base64 string.
            if (!sessionKeys.encryptedKeyCache.containsKey(publicKey)) {
                byte[] data = sessionKeys.secretKey;

                String ksa = "RSA/ECB/PKCS1Padding";
                Cipher cipher = Cipher.getInstance(ksa);
                cipher.init(Cipher.ENCRYPT_MODE, publicKey);
                // PKCS#1 v1.5 RSA encryption of the session secret.
                byte[] day = cipher.doFinal(data);

                sessionKeys.encryptedKeyCache.put(publicKey, Base64.encodeToString(day, Base64.NO_WRAP));
            }

            String encryptedSk = sessionKeys.encryptedKeyCache.get(publicKey);
            String sessionKeyPrefix = SessionKeys.getInstance().getSessionPrefix();
            // The key header is the session prefix joined with the wrapped secret. header()
            // replaces any existing flag header, so the server sees one value, 1 or 2.
            encryptionRequest = buildEncryptedRequest(vndRequest)
                    .header("X-MI-XKEY", sessionKeyPrefix + encryptedSk)
                    .header("X-MI-XFLAG", String.valueOf(resolveFlag(vndRequest)))
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null means one of the steps above threw, so the request is retried plain.
        if (encryptionRequest == null) {
            return proceedRequest(chain, vndRequest, false);
        }
        // Passing true keeps the key and flag headers on the outgoing request.
        Response encryptionResponse = proceedRequest(chain, encryptionRequest, true);

        // A missing or invalid response flag, a flag of 2 or 4, or a response with no body returns
        // the response untouched.
        int responseFlag = parseFlag(encryptionResponse.header("X-MI-XFLAG"));
        if (responseFlag != 1 || !HttpHeaders.hasBody(encryptionResponse)) {
            return encryptionResponse;
        }

        Response decryptionResponse = null;
        try {

            ResponseBody encryptedBody = encryptionResponse.body();

            String contentType = encryptionResponse.header("Content-Type");
            long contentLength = encryptedBody.contentLength();
            BufferedSource resSource = encryptedBody.source();
            // Loads the whole body into the source's buffer. Reading only clones leaves that
            // buffer intact, so the encrypted response can still be returned readable if
            // decryption fails.
            resSource.request(Long.MAX_VALUE);
            Buffer encryptedBuffer = resSource.buffer();

            ResponseBody decompressBody = null;
            Headers newHeaders = null;
            // For gzip, the body is inflated before decryption. Content-Encoding and
            // Content-Length are dropped because the new body's length is unknown (-1).
            if ("gzip".equalsIgnoreCase(encryptionResponse.header("Content-Encoding"))) {
                GzipSource responseBody = new GzipSource(encryptedBuffer.clone());
                decompressBody = new RealResponseBody(contentType, -1L, Okio.buffer(responseBody));
                newHeaders = encryptionResponse.headers().newBuilder().removeAll("Content-Encoding").removeAll("Content-Length").build();
            } else {
                decompressBody = new RealResponseBody(contentType, contentLength, encryptedBuffer.clone());
            }
            // Assigned before decryption so that reportError can attach the ciphertext if the AES
            // step fails.
            vndResponseBodyBytes = decompressBody.bytes();
            SessionKeys sessionKeys = SessionKeys.getInstance();
            byte[] okKey = sessionKeys.aesKey;
            byte[] iv = sessionKeys.iv;

            // AES key and IV come from the same SessionKeys instance that supplied the wrapped
            // secret, and PKCS5 padding is removed by doFinal.
            SecretKey secretKey = new SecretKeySpec(okKey, "AES");
            AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv);
            Cipher dCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            dCipher.init(Cipher.DECRYPT_MODE, secretKey, paramSpec);

            byte[] decryptedBodyBytes = dCipher.doFinal(vndResponseBodyBytes);
            Response.Builder decryptionResponseBuilder = encryptionResponse.newBuilder();
            if (newHeaders != null) {
                decryptionResponseBuilder.headers(newHeaders);
            }

            // The media type is copied from the encrypted body.
            ResponseBody decryptedBody = ResponseBody.create(encryptedBody.contentType(), decryptedBodyBytes);

            // Content-Length carries the decrypted byte count.
            decryptionResponse = decryptionResponseBuilder
                    .addHeader("Content-Length", String.valueOf(decryptedBody.contentLength()))
                    .body(decryptedBody)
                    .build();
        } catch (Exception exception) {
            // On any failure the error is reported and the method returns the encrypted response.
            reportError(exception, encryptionResponse, vndResponseBodyBytes, certInfo);
            exception.printStackTrace();
        }

        return decryptionResponse != null ? decryptionResponse : encryptionResponse;
    }

    /**
     * 优先匹配header中的flag, 再匹配hostSuffixes。 当以上都不满足时， enable状态决定是否走bypss逻辑或普通逻辑
     */
    public int resolveFlag(Request request) {

        // A header flag of 1, 2 or 4 wins. Header "2" returns 2 even when the host matches a
        // suffix.
        int flag = parseFlag(request.header("X-MI-XFLAG"));
        if (flag != 0) {
            return flag;
        }

        HttpUrl httpUrl = request.url();
        if (httpUrl != null) {
            String host = httpUrl.host();
            if (!TextUtils.isEmpty(host) && hostSuffixes != null && !hostSuffixes.isEmpty()) {
                for (int i = 0; i < hostSuffixes.size(); i++) {
                    // A plain endsWith check, so suffix "b.c" matches host "a.b.c" and also
                    // "xb.c".
                    if (host.endsWith(hostSuffixes.get(i))) {
                        return 1;
                    }
                }
            }
        }

        return forceEncrypt ? 1 : 4;
    }

    /**
     * Null or empty text gives 0. Text that is not a number, or any number other than 1, 2 or 4,
     * also gives 0, so "3" and "abc" both give 0.
     */
    public final int parseFlag(String flagHeader) {
        if (TextUtils.isEmpty(flagHeader)) {
            return 0;
        }
        int flag = 0;
        try {
            flag = Integer.parseInt(flagHeader);
        } catch (Exception e) {
            // do noting
        }
        if (flag != 1 && flag != 2 && flag != 4) {
            return 0;
        }
        return flag;
    }


    /**
     * proceed chain; a request that is not encrypted goes without the X-MI-XFLAG and X-MI-XKEY headers.
     */
    public final Response proceedRequest(Chain chain, Request request, boolean encryptionRequest) throws IOException {
        // For plain sends, the builder is created only when a header needs removing, so a request
        // without these headers is passed on unchanged. removeHeader drops every value of that
        // name.
        if (!encryptionRequest) {
            Set<String> headerNames = request.headers().names();
            Request.Builder requestBuilder = null;
            if (headerNames.contains("X-MI-XFLAG")) {
                requestBuilder = request.newBuilder().removeHeader("X-MI-XFLAG");
            }

            if (headerNames.contains("X-MI-XKEY")) {
                requestBuilder = requestBuilder == null ? request.newBuilder() : requestBuilder;
                requestBuilder.removeHeader("X-MI-XKEY");
            }

            request = requestBuilder != null ? requestBuilder.build() : request;
        }
        return chain.proceed(request);
    }
}
