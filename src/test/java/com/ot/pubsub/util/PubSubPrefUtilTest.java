/*
 * Checks PubSubPrefUtil. After an instance id is set, the local token is non-empty. Setting a
 * different id changes the token. The custom privacy policy for "ads" reads as accepted without
 * ever being set. The test runs on a plain Application, so the game's application class does not
 * start.
 */
package com.ot.pubsub.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PubSubPrefUtilTest {

    @Test
    public void aNewInstanceIdRenewsTheTokenAndPrivacyPoliciesStartAccepted() {
        // The context is set before any PubSubPrefUtil call.
        ContextHolder.setContext(RuntimeEnvironment.getApplication());
        PubSubPrefUtil.setInstanceId("inst-1");
        String token = PubSubPrefUtil.getLocToken();
        PubSubPrefUtil.setInstanceId("inst-2");
        assertFalse(token.isEmpty());
        assertNotEquals(token, PubSubPrefUtil.getLocToken());
        // "ads" is never set here, so this reads the default value.
        assertTrue(PubSubPrefUtil.getCustomPrivacyPolicy("ads"));
    }
}
