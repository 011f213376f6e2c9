package com.a.a;

import android.content.Context;

import org.threeten.bp.zone.TzdbZoneRulesProvider;
import org.threeten.bp.zone.ZoneRulesProvider;

import java.io.IOException;
import java.io.InputStream;

final class b_2 extends org.threeten.bp.zone.ZoneRulesInitializer {

    /**
     * Context from the constructor. It is assigned once and never replaced.
     */
    private final Context b;

    b_2(final Context b) {
        this.b = b;
    }

    @Override
    protected void initializeProviders() {
        // The zone rules ship as an asset of the app, where the build puts threetenbp's TZDB.dat.
        try (InputStream inputStream = this.b.getAssets().open("org/threeten/bp/TZDB.dat")) {
            ZoneRulesProvider.registerProvider(new TzdbZoneRulesProvider(inputStream));
        } catch (final IOException e) {
            throw new IllegalStateException("TZDB.dat missing from the app's assets.", e);
        }
    }

}
