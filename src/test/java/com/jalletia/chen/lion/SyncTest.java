/*
 * Checks a full sync against the server files. It verifies that pubVersion becomes 2 and that the
 * data JSON reaches the listener's onReceiveServerExtra. It also checks that the config is cached
 * with v_pub 2 under the md5 of "config_" plus the key, and that each promoted app's cover, icon
 * and banner images are cached. Finally, ad types 1 to 3 must each hold two ads.
 */
package com.jalletia.chen.lion;

import com.android.common.SdkCache;
import com.android.common.SdkEnv;
import com.support.google.AdPaymentListener;
import com.support.google.AppConfig;
import com.support.google.CallbackHolder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    @Test
    public void syncFetchesTheNewerGroupConfigAndCachesEveryAppImage() throws Exception {
        // Queues extras passed to the listener; add throws IllegalStateException if more than four
        // arrive.
        final BlockingQueue<String> extras = new ArrayBlockingQueue<>(4);
        // A dynamic proxy implements AdPaymentListener; each call returns null, and only
        // onReceiveServerExtra arguments are recorded.
        CallbackHolder.listener = (AdPaymentListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{AdPaymentListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onReceiveServerExtra")) {
                        extras.add((String) args[0]);
                    }
                    return null;
                });
        SyncedApp.start();

        // Waits up to ten seconds because the callback may arrive after start() returns; on
        // timeout poll gives null and the next equality fails.
        String extra = extras.poll(10, TimeUnit.SECONDS);
        AppConfig config = AppConfig.getInstance();
        assertEquals(2, config.pubVersion);
        assertEquals(config.getDataJson(), extra);
        assertEquals("com.example.applock", new JSONObject(extra).getString("main"));
        String cached = SdkCache.cache().readText(SdkEnv.md5("config_com.jalletia.chen.lion1"), false, false);
        assertEquals(2, new JSONObject(cached).getJSONObject("data").getInt("v_pub"));
        // Apps are keyed by id, and each of the two promoted apps must have all three images
        // cached.
        for (int id : new int[]{101, 102}) {
            AppConfig.AppInfo app = config.apps.get(id);
            assertTrue(SdkCache.cache().has(app.coverUrl, true));
            assertTrue(SdkCache.cache().has(app.iconUrl, true));
            assertTrue(SdkCache.cache().has(app.bannerUrl, true));
        }
        // Two ads for each of three types make the six that SyncedApp.start waits for.
        for (int type = 1; type <= 3; type++) {
            assertEquals(2, config.getAdCount(type));
        }
    }
}
