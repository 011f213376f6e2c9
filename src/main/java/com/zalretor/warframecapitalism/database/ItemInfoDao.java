/*
 * Contract for storing a batch of market item rows.
 */
package com.zalretor.warframecapitalism.database;

import java.util.List;

public interface ItemInfoDao {

    void insertItemInfo(List<DBItemInfo> items);
}
