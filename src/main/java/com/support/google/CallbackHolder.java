/*
 * Holds one static AdPaymentListener reference shared as a global callback.
 */
package com.support.google;

/**
 * 全局回调监听的静态引用
 */
public final class CallbackHolder {
    public static AdPaymentListener listener;
}
