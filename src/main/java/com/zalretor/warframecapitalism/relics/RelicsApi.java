/*
 * Retrofit interface for GET "data/relics.json", resolved against the relics client's base URL.
 */
package com.zalretor.warframecapitalism.relics;

import retrofit2.Call;
import retrofit2.http.GET;

public interface RelicsApi
{
    @GET("data/relics.json")
    Call<RelicsResponse> fetchRelics();
}
