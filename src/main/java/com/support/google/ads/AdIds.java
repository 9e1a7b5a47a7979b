/*
 * Holds one shared int constant, the hash code of a fixed string.
 */
package com.support.google.ads;

public final class AdIds {

	public static final int moreGameHash = "moreGAme".hashCode();

}
