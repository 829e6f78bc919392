/*
 * Robolectric tests of two tracking rules: which telephony device ids ImeiHelper accepts, and how
 * SdkProject.validateConfig treats channel ids. Each test sets device or SDK state through shadows
 * or static fields, then checks what the helper returns.
 */
package com.dataeye.tracking.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.dataeye.tracking.sdk.core.device.ImeiHelper;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Tracking's device id rules and config checks.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackingRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void deviceIdsNeedElevenToNineteenDigitsThatAreNotAllTheSame() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A 15-digit id passes and comes back as the only entry in the list.
        shadowOf(tm).setDeviceId("861234567890123");
        assertEquals(Arrays.asList("861234567890123"), ImeiHelper.getImeis(context));
        // One repeated digit, a trailing letter, and only 10 digits are each rejected, and
        // getImeis returns null.
        for (String bad : Arrays.asList("000000000000000", "86123456789012A", "8612345678")) {
            shadowOf(tm).setDeviceId(bad);
            assertNull(bad, ImeiHelper.getImeis(context));
        }
        shadowOf(tm).setDeviceId("861234567890123");
        // A valid id still gives null when the context passed in is an Activity that is finishing.
        Activity finished = Robolectric.buildActivity(Activity.class).setup().get();
        finished.finish();
        assertNull(ImeiHelper.getImeis(finished));
    }

    @Test
    public void configNeedsAChannelAndASavedChannelWins() {
        // Clearing the stored context first makes initAppContext start fresh, unaffected by
        // earlier tests.
        ReflectionHelpers.setStaticField(SdkState.class, "appContext", null);
        SdkState.initAppContext(context);
        assertFalse(SdkProject.validateConfig(context, ""));
        // Once "zenvono" has validated, a later "other" still passes, but channelId keeps the
        // first saved value.
        assertTrue(SdkProject.validateConfig(context, "zenvono"));
        assertTrue(SdkProject.validateConfig(context, "other"));
        assertEquals("zenvono", SdkProject.channelId);
    }
}
