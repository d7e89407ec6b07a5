/*
 * Blocks domains by storing their String hash codes, not the names. `format` writes the set as
 * comma-separated text, and `fromString` rebuilds it.
 */
package com.zennelia.news.app.model;

import java.util.HashSet;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Data
public class BlackListDomain {
    // Hash codes of the blocked domain names
    private HashSet<Integer> blackListDomain = new HashSet<>();

    public void add(int domain) {
        blackListDomain.add(domain);
    }

    public void add(String domain) {
        blackListDomain.add(domain.hashCode());
    }

    /**
     * Two domain names with the same hashCode are treated alike, so blocking one also matches the
     * other.
     */
    public boolean isBlackList(String domain) {
        return blackListDomain.contains(domain.hashCode());
    }

    public void remove(String domain) {
        blackListDomain.remove(domain.hashCode());
    }

    public static BlackListDomain fromString(String str) {
        BlackListDomain blackListDomain = new BlackListDomain();
        if (str != null) {
            String[] lst = str.split(",");
            for (String l : lst) {
                if (l.length() > 1)
                    blackListDomain.add(Integer.parseInt(l));
            }
        }
        return blackListDomain;
    }

    /**
     * Every code gets a trailing comma, so {1234, -56} gives "1234,-56," in HashSet iteration
     * order. `fromString` skips pieces shorter than two characters.
     */
    public String format() {
        StringBuilder result = new StringBuilder();
        for (Integer obj : getBlackListDomain()) {
            result.append(obj).append(",");
        }
        return result.toString();
    }
}
