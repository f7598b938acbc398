package com.cybenia.base.tools.parmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConfigINIUtilTest {

    @Test
    public void readsTheShippedIniFromTheApkAssets() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertTrue(ConfigINIUtil.getConfigValue(ctx, ConfigKey.SDK_URL, "").startsWith("https://localhost:"));
        assertEquals("fallback", ConfigINIUtil.getConfigValue(ctx, ConfigKey.LOG_REPORT_URL, "fallback"));
        assertTrue(ConfigINIUtil.getBooleanConfig(ctx, ConfigKey.ENABLE_ADREVENUE, false));
    }
}
