/*
 * Contract for storing a batch of item price rows.
 */
package com.zalretor.warframecapitalism.database;

import java.util.List;

public interface PriceDao {

    void insertPrices(List<DBItemPrice> prices);
}
