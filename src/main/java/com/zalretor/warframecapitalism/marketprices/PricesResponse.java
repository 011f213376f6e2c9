/*
 * Gson model for the prices response. getPayload returns the "payload" object, or null when it is
 * absent.
 */
package com.zalretor.warframecapitalism.marketprices;

import com.google.gson.annotations.SerializedName;

public class PricesResponse
{
    @SerializedName("payload")
    private PricesPayload payload;

    public PricesPayload getPayload()
    {
        if (payload != null)
        {
            return payload;
        }
        else
        {
            return null;
        }
    }
}
