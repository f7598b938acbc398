package com.ot.pubsub.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PubSubPrefUtilTest {

    @Test
    public void valuesRoundTripThroughTheSharedFile_andANewInstanceIdRenewsTheToken() {
        ContextHolder.setContext(RuntimeEnvironment.getApplication());
        assertEquals("", PubSubPrefUtil.getInstanceId());

        PubSubPrefUtil.setInstanceId("inst-1");
        String token = PubSubPrefUtil.getLocToken();
        PubSubPrefUtil.setInstanceId("inst-2");
        assertEquals("inst-2", PubSubPrefUtil.getInstanceId());
        assertFalse(token.isEmpty());
        assertNotEquals(token, PubSubPrefUtil.getLocToken());

        PubSubPrefUtil.setLastSecretKeyTime(1234L);
        assertEquals(1234L, PubSubPrefUtil.getLastSecretKeyTime());
        assertTrue(PubSubPrefUtil.getCustomPrivacyPolicy("ads"));
        PubSubPrefUtil.setCustomPrivacyPolicy("ads", false);
        assertFalse(PubSubPrefUtil.getCustomPrivacyPolicy("ads"));

        assertEquals("inst-2", RuntimeEnvironment.getApplication()
                .getSharedPreferences("one_track_pub_sub", Context.MODE_PRIVATE).getString("pref_instance_id", ""));
    }
}
