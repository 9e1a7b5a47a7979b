/*
 * Reports events through ReportClient with the country code appended to the value, and joins
 * strings in reverse order, so ("a", "b") gives "b - a".
 */
package com.support.google.ads;

import com.android.common.SdkEnv;
import com.support.google.report.ReportClient;

public final class AdUtils {
    public static void reportEvent(String category, String name, String value) {
        ReportClient.getInstance().report(category, name, value + SdkEnv.getCountryCode(), 1);
    }


    public static String joinParts(String... args)
    {
        StringBuilder sb=new StringBuilder(args[args.length - 1]);
        for (int i = args.length-2; i >= 0; i--) {

            sb.append(" - ").append(args[i]);
        }
        return sb.toString();
    }
}
