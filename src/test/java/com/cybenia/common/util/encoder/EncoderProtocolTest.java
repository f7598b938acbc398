/*
 * Checks the request encoding on one fixed vector. It hashes the timestamp, derives the key with
 * StrUtil.getEvenStr, encrypts, compares with the expected cipher text, and decrypts back. It also
 * checks that a wrong key and non-hex input do not give the plaintext back.
 */
package com.cybenia.common.util.encoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The server protocol's encoding (ApiClient, BaseLoginPresenter, ChannelCallbackImpl) against a known vector. */
public class EncoderProtocolTest {

    private static final String TS = "1700000000";
    private static final String PLAIN = "{\"user_name\":\"alice\",\"password\":\"p@ss word\"}";
    // AES-256-CBC, key = the 32 key characters, IV = their first 16 (computed with openssl).
    private static final String CIPHER = "dc4248be27639551999cf91e4514931c936af8a1cc0f8d086616af0f93590f73"
            + "a733390307af6b6864cb5065601b72c7";

    @Test
    public void requestKeyAndCipherMatchTheKnownVectorAndRoundTrip() {
        String md5 = EncoderUtil.encodeByMD5(TS);
        assertEquals("24920decf83f6960b80f737a28eeafc1", md5);
        // The hash written twice goes into getEvenStr; the assertion pins the resulting
        // 32-character key.
        String key = StrUtil.getEvenStr(md5 + md5);
        assertEquals("290ef366b0772eac290ef366b0772eac", key);

        String p = Encryption.encrypt(PLAIN, key);
        assertEquals(CIPHER, p);
        assertTrue("travels unencoded in a URL query", p.matches("[0-9a-f]+"));
        assertEquals(PLAIN, Encryption.decrypt(p, key));

        String otherMd5 = EncoderUtil.encodeByMD5("1700000001");
        // A key from the next timestamp must not recover the plaintext.
        assertNotEquals(PLAIN, Encryption.decrypt(p, StrUtil.getEvenStr(otherMd5 + otherMd5)));
        // Input that is not hex decrypts to an empty string instead of throwing.
        assertEquals("", Encryption.decrypt("not hex", key));
    }
}
