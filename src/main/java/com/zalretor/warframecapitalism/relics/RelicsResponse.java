/*
 * Gson model for the relics response. getRelics returns an empty list instead of null when
 * "relics" is missing, so callers can iterate it safely.
 */
package com.zalretor.warframecapitalism.relics;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RelicsResponse
{
    @SerializedName("relics")
    private ArrayList<Relic> relics;

    public ArrayList<Relic> getRelics()
    {
        if (relics != null)
        {
            return relics;
        }
        else
        {
            return new ArrayList<>();
        }
    }
}
