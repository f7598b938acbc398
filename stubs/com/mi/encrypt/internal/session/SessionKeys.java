// Stand-in for the encryption library's session keys (outside library; not the real one).
package com.mi.encrypt.internal.session;

import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One random AES key and IV per process. secretKey (key then IV) is what goes to the server,
 * RSA-encrypted per server key (encryptedKeyCache); keyId names the session.
 */
public class SessionKeys {
    private static final SessionKeys INSTANCE = new SessionKeys();

    public final String keyId = UUID.randomUUID().toString();
    public final byte[] aesKey = new byte[16];
    public final byte[] iv = new byte[16];
    public final byte[] secretKey = new byte[32];
    public final Map<RSAPublicKey, String> encryptedKeyCache = new ConcurrentHashMap<>();

    private SessionKeys() {
        SecureRandom random = new SecureRandom();
        random.nextBytes(aesKey);
        random.nextBytes(iv);
        System.arraycopy(aesKey, 0, secretKey, 0, 16);
        System.arraycopy(iv, 0, secretKey, 16, 16);
    }

    public static SessionKeys getInstance() {
        return INSTANCE;
    }

    /** Put in front of the encrypted secret in X-MI-XKEY. */
    public String getSessionPrefix() {
        return keyId + ":";
    }
}
