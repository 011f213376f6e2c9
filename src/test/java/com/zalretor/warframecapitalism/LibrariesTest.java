/*
 * Checks that threetenabp reads its time zone rules inside the app under Robolectric, by
 * initialising it and asking one zone for an offset.
 */
package com.zalretor.warframecapitalism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.jakewharton.threetenabp.AndroidThreeTen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;

/** The build puts the AARs' assets, threetenabp's zone rules among them, into the app. */
@RunWith(RobolectricTestRunner.class)
public class LibrariesTest {

    @Test
    public void zoneRulesLoadFromAppAssets() {
        // Init sets up the zone rules from the app's assets, which ZoneId.of and getRules then
        // read.
        AndroidThreeTen.init(RuntimeEnvironment.getApplication());
        ZoneId paris = ZoneId.of("Europe/Paris");
        assertNotNull(paris.getRules());
        // Paris keeps summer time in July, 7200 seconds ahead of UTC, and 7200 / 3600 gives the
        // expected 2.
        assertEquals(2, paris.getRules().getOffset(LocalDateTime.of(2020, 7, 1, 12, 0)).getTotalSeconds() / 3600);
    }
}
