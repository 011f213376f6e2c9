package com.a.a;

import android.content.Context;

final class b_2 extends org.a.a.a.a_2 {

    /**
     * Context from the constructor. It is assigned once and never replaced.
     */
    private final Context b;

    b_2(final Context b) {
        this.b = b;
    }

}
