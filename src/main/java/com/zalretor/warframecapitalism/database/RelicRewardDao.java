package com.zalretor.warframecapitalism.database;

import java.util.List;

public interface RelicRewardDao {

    /**
     * The rewards of one relic with the prices of their market items, 0 where none is known.
     */
    List<RewardItem> getRewards(String tier, String name);
}
