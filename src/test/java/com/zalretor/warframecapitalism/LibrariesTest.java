package com.zalretor.warframecapitalism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;

/** The project's own joins to its libraries: the time-zone initialiser. */
@RunWith(RobolectricTestRunner.class)
public class LibrariesTest {

    @Test
    public void zoneRulesLoadFromAppAssets() {
        com.a.a.a_2.a(RuntimeEnvironment.getApplication());
        ZoneId paris = ZoneId.of("Europe/Paris");
        assertNotNull(paris.getRules());
        assertEquals(2, paris.getRules().getOffset(LocalDateTime.of(2020, 7, 1, 12, 0)).getTotalSeconds() / 3600);
    }
}
