package com.zalretor.warframecapitalism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.google.gson.JsonIOException;
import com.zalretor.warframecapitalism.relics.RelicsApi;
import com.zalretor.warframecapitalism.relics.RelicsResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import retrofit2.Retrofit;

/** The project's own joins to its libraries: the Gson converter and the time-zone initialiser. */
@RunWith(RobolectricTestRunner.class)
public class LibrariesTest {

    @Test
    public void converterReadsBodyAndRejectsTrailingContent() throws Exception {
        MockWebServer server = new MockWebServer();
        String body = "{\"relics\":[{\"tier\":\"Lith\",\"relicName\":\"A1\",\"state\":\"Intact\","
                + "\"rewards\":[{\"itemName\":\"Forma Blueprint\",\"chance\":25.33}]}]}";
        server.enqueue(new MockResponse().setBody(body));
        server.enqueue(new MockResponse().setBody(body + " {}"));
        RelicsApi api = new Retrofit.Builder().baseUrl(server.url("/"))
                .addConverterFactory(b.a.a.a_2.a()).build().create(RelicsApi.class);

        RelicsResponse response = api.fetchRelics().execute().body();
        assertEquals("A1", response.getRelics().get(0).getRelicName());
        assertEquals(25.33f, response.getRelics().get(0).getRewards().get(0).getChance(), 0f);
        try {
            api.fetchRelics().execute();
            throw new AssertionError("trailing content was accepted");
        } catch (java.io.IOException | JsonIOException expected) {
        }
        server.shutdown();
    }

    @Test
    public void zoneRulesLoadFromAppAssets() {
        com.a.a.a_2.a(RuntimeEnvironment.getApplication());
        ZoneId paris = ZoneId.of("Europe/Paris");
        assertNotNull(paris.getRules());
        assertEquals(2, paris.getRules().getOffset(LocalDateTime.of(2020, 7, 1, 12, 0)).getTotalSeconds() / 3600);
    }
}
