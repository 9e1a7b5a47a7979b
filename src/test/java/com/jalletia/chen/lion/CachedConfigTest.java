/*
 * Seeds the SDK cache directory with a group file and a config file before startup, then checks
 * that pubVersion 2 and the main package come from them and that a successful cache read is
 * logged.
 */
package com.jalletia.chen.lion;

import com.android.common.SdkEnv;
import com.support.google.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CachedConfigTest {

    @Test
    public void startReadsTheSyncedConfigFromTheCache() throws Exception {
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sdk");
        cache.mkdirs();
        // The key is the package name followed by 1; the same key names the cached config in
        // SyncTest and TokenRuleTest.
        String key = "com.jalletia.chen.lion1";
        // Each file name is the md5 of a prefix ("group_" or "config_") plus the key. The copies
        // must exist before start() so that the first read finds them.
        Files.copy(Paths.get("stubs/server/groups.json"), new File(cache, SdkEnv.md5("group_" + key)).toPath());
        Files.copy(Paths.get("stubs/server/world.json"), new File(cache, SdkEnv.md5("config_" + key)).toPath());

        MainScreenTest.start();
        assertEquals(2, AppConfig.getInstance().pubVersion);
        assertEquals("com.example.applock", ThemeConfig.getInstance().mainPackage);
        assertTrue(ShadowLog.getLogsForTag("AndroidSdk").stream().anyMatch(l -> l.msg.equals("Config#read from cache success")));
    }
}
