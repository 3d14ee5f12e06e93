/*
 * Routes process lifecycle events to AppOpenManager in the form lifecycle's generated adapters
 * use. Only a specific ON_START event, not the onAny pass, reaches onStart. When a
 * MethodCallsLogger is supplied, it must approve the call first, which keeps onStart from running
 * twice for one event.
 */
package com.ralvetro.aps;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {
    final AppOpenManager manager;

    AppOpenManager_LifecycleAdapter(AppOpenManager manager) {
        this.manager = manager;
    }

    @Override
    public void callMethods(LifecycleOwner provider, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean approved = true;
        // The onAny pass is ignored, because onStart is bound to ON_START alone.
        if (!onAny) {
            if (event == Lifecycle.Event.ON_START) {
                // With no logger there is no duplicate check, and the call goes straight through.
                if (logger != null && !logger.approveCall("onStart", 1)) {
                    approved = false;
                }
                if (!approved) {
                    return;
                }
                this.manager.onStart();
            }
        }
    }
}
