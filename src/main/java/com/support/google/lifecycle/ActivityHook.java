/*
 * Callbacks across an activity's life: creation, start with payment config and listener, activity
 * results, show and close events by type, and destruction.
 */
package com.support.google.lifecycle;

import android.app.Activity;
import android.content.Intent;

import com.support.google.AdPaymentListener;
import com.support.google.AppConfig;

public interface ActivityHook {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onClose(int type);

    void onCreate(Activity activity);

    void onDestroy();

    void onShow(int type);

    void onStart(Activity activity, AppConfig.PaymentConfig paymentConfig, AdPaymentListener adPaymentListener);
}
