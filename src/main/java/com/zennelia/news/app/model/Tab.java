/*
 * Feed tab identified by id and name, ordered by score.
 */
package com.zennelia.news.app.model;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class Tab implements Comparable<Tab> {
    private int tabId;
    private String tabName;
    private int score;

    public Tab(int tabId, String tabName) {
        this.tabId = tabId;
        this.tabName = tabName;
    }

    /**
     * Ascending by score: a tab scoring 3 compares below one scoring 5, returning -1.
     */
    @Override
    public int compareTo(Tab o) {
        if (o.getScore() < this.score) return 1;
        else if (o.getScore() > this.score) return -1;
        else return 0;
    }
}
