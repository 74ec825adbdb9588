// Stand-in for the native engine's half of GoogleBilling.nativeactionFinished (the engine is
// native code, not here): a Robolectric shadow that records and prints what reaches the engine.
package com.fenranor.engine;

import com.fenranor.oggy.GoogleBilling;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(GoogleBilling.class)
public class ShadowGoogleBilling {

    /** Each call as {address, state, data, the thread it came on}. */
    public static final List<Object[]> calls = new CopyOnWriteArrayList<Object[]>();

    @Implementation
    protected static void nativeactionFinished(long callback_address, int state, String data) {
        System.out.println("engine <- nativeactionFinished(" + callback_address + ", " + state + ", " + data + ")");
        calls.add(new Object[] {callback_address, state, data, Thread.currentThread().getName()});
    }
}
