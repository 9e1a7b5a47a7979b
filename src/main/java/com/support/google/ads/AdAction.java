/*
 * Holds an ad action, built from an index and count or from a name, plus the hash codes of
 * "download" and "show" for comparing names.
 */
package com.support.google.ads;

public final class AdAction {

    public static final int DOWNLOAD_HASH ;
    public static final int SHOW_HASH;

    public int count;
    public int index;
    public String name;


    static {
        DOWNLOAD_HASH = "download".hashCode();
        SHOW_HASH = "show".hashCode();
    }

    public AdAction(int index, int count) {
        this.index = index;
        this.count = count;
    }

    public AdAction(String name) {
        this.name = name;
    }
}
