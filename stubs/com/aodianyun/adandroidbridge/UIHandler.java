// Replacement for the AodianYun bridge's UIHandler (no registry serves it): a main-thread Handler
// that holds its owner weakly, so a pending message does not keep a closed screen alive.
package com.aodianyun.adandroidbridge;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

public class UIHandler<T> extends Handler {
    protected WeakReference<T> ref;

    public UIHandler(T ref) {
        super(Looper.getMainLooper());
        this.ref = new WeakReference<>(ref);
    }
}
