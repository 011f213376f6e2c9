/*
 * Retrofit interface for the GET "items" call, resolved against the items client's base URL.
 */
package com.zalretor.warframecapitalism.marketitems;

import retrofit2.Call;
import retrofit2.http.GET;

public interface MarketItemsApi
{
    @GET("items")
    Call<ItemsResponse> fetchItems();
}
