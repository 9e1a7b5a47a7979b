package com.jalletia.chen.lion;

import android.os.Looper;

import com.support.google.AppConfig;
import com.support.server.ConfigServer;

import org.robolectric.Robolectric;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts MainActivity with the config server stand-in up, and waits until the sync has cached the
 * cover, banner and icon of both cross-promoted apps.
 */
final class SyncedApp {

    static MainActivity start() throws Exception {
        ConfigServer.start(new File("stubs/server"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppConfig config = AppConfig.getInstance();
        for (int i = 0; i < 100 && config.getAdCount(1) + config.getAdCount(2) + config.getAdCount(3) < 6; i++) {
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }
}
