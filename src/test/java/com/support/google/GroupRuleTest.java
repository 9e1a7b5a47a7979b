/*
 * Feeds group JSON to AppConfig.sync and checks which group is chosen and whether a change is
 * reported. The default group applies unless the locale's country is listed by another group. sync
 * returns false for the groups already in use, and true after a version bump or a switch to
 * another group.
 */
package com.support.google;

import com.jalletia.chen.lion.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GroupRuleTest {
    /**
     * world is the default at version 1; asia lists CN and JP with the same version.
     */
    private static final String GROUPS = "{\"default\":\"world\",\"world\":{\"v\":1},\"asia\":{\"countries\":[\"CN\",\"JP\"],\"v\":1}}";

    private static boolean sync(String groups) {
        return AppConfig.getInstance().sync(new ByteArrayInputStream(groups.getBytes()));
    }

    @Test
    public void groupFollowsTheCountryElseTheDefaultAndSyncTellsAChange() {
        Robolectric.buildActivity(MainActivity.class).setup();
        AppConfig config = AppConfig.getInstance();

        // After setup the current group is already world at version 1, so syncing the same JSON
        // reports no change.
        assertFalse(sync(GROUPS));
        assertEquals("world", config.group.name);
        // Raising world's version to 2 makes the same group count as changed.
        assertTrue(sync(GROUPS.replace("\"world\":{\"v\":1}", "\"world\":{\"v\":2}")));

        // The zh-rCN qualifier sets the locale country to CN, which asia lists, so the next sync
        // switches group.
        RuntimeEnvironment.setQualifiers("zh-rCN");
        assertTrue(sync(GROUPS));
        assertEquals("asia", config.group.name);
    }
}
