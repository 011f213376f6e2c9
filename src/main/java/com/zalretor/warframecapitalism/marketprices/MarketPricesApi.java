/*
 * Retrofit interface for the GET "ducats" call, resolved against the prices client's base URL.
 */
package com.zalretor.warframecapitalism.marketprices;

import retrofit2.Call;
import retrofit2.http.GET;

public interface MarketPricesApi
{
    @GET("ducats")
    Call<PricesResponse> fetchPrices();
}
