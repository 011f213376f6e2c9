/*
 * Declares the DAO that inserts relic reward rows and lists relic names for a tier.
 */
package com.zalretor.warframecapitalism.database;

import java.util.List;

public interface ItemDao {

    void insertItems(List<DBItem> items);

    List<String> getRelicNamesByTier(String tier);
}
