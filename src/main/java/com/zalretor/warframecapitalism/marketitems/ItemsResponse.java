/*
 * Gson model for the items response. getPayload returns the "payload" object, or null when the key
 * is absent.
 */
package com.zalretor.warframecapitalism.marketitems;

import com.google.gson.annotations.SerializedName;

public class ItemsResponse
{
    @SerializedName("payload")
    private ItemsPayload payload;

    public ItemsPayload getPayload()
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
