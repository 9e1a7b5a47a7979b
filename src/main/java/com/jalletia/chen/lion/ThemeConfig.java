/*
 * A process-wide holder for settings parsed from the SDK's extra-data JSON: the target package and
 * action, the analytics key and a fallback store link. loadExtraData must run before any field is
 * read. Missing keys become empty strings through optString, and a parse failure leaves the fields
 * unchanged, which is null at first.
 */
package com.jalletia.chen.lion;

import com.android.client.AndroidSdk;

import org.json.JSONObject;

public class ThemeConfig {

    private static final ThemeConfig instance = new ThemeConfig();
    public String applyUrl;
    public String mainPackage;
    public String mainAction;
    public String flurryKey;

    public static ThemeConfig getInstance() {
        return instance;
    }

    public void loadExtraData() {
        String extra = AndroidSdk.getExtraData();
        try {
            JSONObject obj = new JSONObject(extra);
            mainPackage = obj.optString("main");
            mainAction = obj.optString("mainAction");
            flurryKey = obj.optString("flurry");
            applyUrl = obj.optString("apply");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
