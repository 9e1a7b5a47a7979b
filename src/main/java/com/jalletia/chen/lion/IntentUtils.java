package com.jalletia.chen.lion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import java.util.List;

public class IntentUtils {

    public static String toStoreUrl(String pkgOrUrl) {
        return pkgOrUrl.startsWith("http") ? pkgOrUrl :
                "https://play.google.com/store/apps/details?id=" + pkgOrUrl;
    }

    public static void startActivitySafely(Context context, Intent intent) {
        try {
            if (context instanceof Activity) {
                context.startActivity(intent);
            } else {
                // setFlags replaces every flag already on the intent with NEW_TASK, which a
                // non-Activity context needs to start an activity.
                context.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } catch (Exception e) {
            // Any failure, such as no matching activity, is caught and its message is shown as a
            // toast.
            e.printStackTrace();
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public static void openInMarket(Context context, String storeUrl, Intent intent) {
        String marketUrl = storeUrl.replace("https://play.google.com/store/apps/details?id="
                , "market://details?id=");
        intent.setPackage("com.android.vending");
        intent.setData(Uri.parse(marketUrl));
        startActivitySafely(context, intent);
    }

    public static boolean isMarketEnabled(Context context) {
        try{
            // This throws when the package is absent, which yields false; the DEFAULT state also
            // counts as enabled.
            int s = context.getPackageManager().getApplicationEnabledSetting("com.android.vending");
            return s == PackageManager.COMPONENT_ENABLED_STATE_ENABLED ||
                    s == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
        }catch(Exception e){
            return false;
        }
    }

    public static boolean isPackageInstalled(final Context ctx, final String pkg) {
        if (pkg == null || "".equals(pkg)) {
            return false;
        }
        boolean state = false;
        try {
            PackageManager pm = ctx.getPackageManager();
            // With GET_UNINSTALLED_PACKAGES, apps removed but with their data kept are also
            // reported as installed.
            pm.getApplicationInfo(pkg, PackageManager.GET_UNINSTALLED_PACKAGES);
            state = true;
        } catch (PackageManager.NameNotFoundException e) {
            // Ignore, already set default = false
        }
        return state;
    }

    public static String resolvePackage(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resInfo = packageManager.queryIntentActivities(intent, 0);
        // Takes the first matching activity's package, or null when nothing resolves.
        return resInfo.size() > 0 ? resInfo.get(0).activityInfo.packageName : null;
    }

    public static void openStoreLink(Context context, String pkgOrUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String storeUrl = toStoreUrl(pkgOrUrl);
        // Non-Play URLs skip the market check and go straight to the resolver.
        if (!isStoreUrl(storeUrl)) {
            startIntentWithPackage(context, storeUrl, intent);
            return;
        }
        if (isMarketEnabled(context)) {
            openInMarket(context, storeUrl, intent);
        } else {
            startIntentWithPackage(context, storeUrl, intent);
        }
    }

    public static void startIntentWithPackage(Context context, String storeUrl, Intent intent) {
        intent.setData(Uri.parse(storeUrl));
        String pkg = resolvePackage(context, intent);
        if (pkg != null) {
            // Pinning to the first resolver skips the app chooser; when none resolves, the intent
            // stays unpinned and startActivitySafely reports the failure.
            intent.setPackage(pkg);
        }
        startActivitySafely(context, intent);
    }

    public static boolean isStoreUrl(String storeUrl) {
        return storeUrl.startsWith("https://play.google.com/store/apps/details?id=");
    }
}
