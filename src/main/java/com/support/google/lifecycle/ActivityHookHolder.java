/*
 * Mutable holder for a single ActivityHook, null until assigned.
 */
package com.support.google.lifecycle;

public final class ActivityHookHolder {
    public ActivityHook hook;
}
