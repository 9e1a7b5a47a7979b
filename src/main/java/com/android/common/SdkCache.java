package com.android.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Files kept in the app's cache folder under "sdk". With isUrl a name is a URL and is stored under
 * its md5; otherwise the name is the file's own.
 */
public final class SdkCache {
    /** The built-in config: plain JSON in the app's assets. */
    public static final String CONFIG_ASSET = "sdk_config.json";

    private static SdkCache instance;
    private final File dir;

    private SdkCache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static synchronized SdkCache cache() {
        if (instance == null) {
            instance = new SdkCache(new File(SdkEnv.context().getCacheDir(), "sdk"));
        }
        return instance;
    }

    public static String readText(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private File file(String name, boolean isUrl) {
        return new File(dir, isUrl ? SdkEnv.md5(name) : name);
    }

    public boolean has(String name, boolean isUrl) {
        return file(name, isUrl).exists();
    }

    public boolean cache(String name, byte[] data, boolean isUrl) {
        return cacheInputStream(name, new ByteArrayInputStream(data), isUrl);
    }

    /**
     * A failed write leaves no file, so has() never counts a broken download.
     */
    public boolean cacheInputStream(String name, InputStream in, boolean isUrl) {
        File target = file(name, isUrl);
        try {
            FileOutputStream out = new FileOutputStream(target);
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            target.delete();
            return false;
        }
    }

    /**
     * The cached text, or the asset of that name when fromAsset; null when neither is there.
     */
    public String readText(String name, boolean isUrl, boolean fromAsset) {
        try {
            InputStream in = fromAsset ? SdkEnv.context().getAssets().open(name)
                    : new FileInputStream(file(name, isUrl));
            return readText(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * With builtIn, the built-in config asset, stored as the plain JSON it is; else the cached
     * file of that name.
     */
    public String readSecureText(String name, boolean builtIn, boolean isUrl) {
        return builtIn ? readText(CONFIG_ASSET, false, true) : readText(name, isUrl, false);
    }

    /**
     * The cached file's path, a Uri without scheme, which ImageView.setImageURI opens as a file.
     */
    public String makeUri(String name, boolean isUrl) {
        return file(name, isUrl).getAbsolutePath();
    }
}
