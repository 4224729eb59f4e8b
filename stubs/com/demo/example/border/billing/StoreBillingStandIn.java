/*
 * STAND-IN for the app store's billing service, which can't be had here (no store, no store
 * account, no billing library). It is compiled into the app from stubs/ so the paywall has a
 * store to ask; it always answers that nothing was bought, so the subscription gate stays shut.
 */
package com.demo.example.border.billing;

import android.app.Activity;

public final class StoreBillingStandIn {

    private StoreBillingStandIn() {
    }

    /** Asks the store to buy the subscription; true only for a completed purchase. Never here. */
    public static boolean purchaseSubscription(Activity activity) {
        return false;
    }
}
