/*
 * Checks that a config changed after it was written is refused. The test sets data.v_pub to 7 in a
 * copy of the server file; per the test names, this stops the token from matching. Fetched from a
 * local HTTP server, the config is neither applied nor cached. Read from the cache, it gives way
 * to the built-in asset at version 1.
 */
package com.support.google;

import com.android.common.SdkCache;
import com.android.common.SdkEnv;
import com.jalletia.chen.lion.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class TokenRuleTest {

    @Test
    public void serverConfigWhoseTokenDoesNotMatchIsNeitherAppliedNorCached() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Only the data is edited, and the rest of the file is written back unchanged.
        JSONObject served = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/world.json"))));
        served.getJSONObject("data").put("v_pub", 7);
        final byte[] body = served.toString().getBytes();
        // Port 0 lets the system choose a free port, which is read back through
        // getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The content length is sent as the body length before the body is written.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // run() is called directly, so the request finishes on the test thread before the
            // assertions.
            new ConfigRequest(ServerSync.getInstance(), "http://127.0.0.1:" + server.getAddress().getPort() + "/world.json").run();
        } finally {
            // Stopping in finally frees the port even when the request throws.
            server.stop(0);
        }

        assertEquals(1, AppConfig.getInstance().pubVersion);
        String cached = SdkCache.cache().readText(SdkEnv.md5("config_com.jalletia.chen.lion1"), false, false);
        // The cached config still holds version 1, so the refused response did not overwrite it.
        assertEquals(1, new JSONObject(cached).getJSONObject("data").getInt("v_pub"));
    }

    @Test
    public void cachedConfigWhoseTokenDoesNotMatchGivesWayToTheBuiltInAsset() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        AppConfig config = AppConfig.getInstance();
        JSONObject cached = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/world.json"))));
        cached.getJSONObject("data").put("v_pub", 7);
        // The altered config is written under the current configFileName, where init reads the
        // cached config.
        SdkCache.cache().cache(config.configFileName, cached.toString().getBytes(), false);

        config.configFileName = null;
        config.init(RuntimeEnvironment.getApplication());
        assertEquals(1, config.pubVersion);
        // The ads section is still present after init with configFileName cleared.
        assertNotNull(config.getConfig("ads"));
    }
}
