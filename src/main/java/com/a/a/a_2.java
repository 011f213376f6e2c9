package com.a.a;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

public final class a_2 {

    private static final AtomicBoolean a = new AtomicBoolean();

    public static void a(final Context context) {
        // getAndSet lets only the first call, from any thread, go ahead. Later calls do nothing.
        if (!a.getAndSet(true)) {
            org.threeten.bp.zone.ZoneRulesInitializer.setInitializer(new b_2(context));
        }
    }
}
