/*
 * Keeps a Realm-stored history of article ids as one comma-separated string. `add` prepends new
 * ids and refuses repeats, and `convert` parses the string back into a set of longs. The
 * constructor sets the id to a fixed default key.
 */
package com.zennelia.news.app.model;

import com.zennelia.news.app.utils.Define;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.HashSet;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public class ArticleHistories extends RealmObject {
    @PrimaryKey
    private long id;
    // Comma-separated article ids, newest first
    private String historiesArticle;

    public ArticleHistories() {
        super();
        setId(Define.Realm.DEFAULT_KEY_VALUE);
    }

    /**
     * Wrapping both sides in commas makes the match whole-id. With "3,12", adding 2 looks for
     * ",2," in ",3,12,", finds nothing and stores "2,3,12". Adding 12 returns false.
     */
    public boolean add(long value) {
        if (getHistoriesArticle() == null) {
            setHistoriesArticle(Long.toString(value));
        } else if (("," + getHistoriesArticle() + ",").contains("," + value + ","))
            return false;
        else
            setHistoriesArticle(value + "," + getHistoriesArticle());
        return true;
    }

    public HashSet<Long> convert() {
        if (getHistoriesArticle() != null) {
            String[] tmp = getHistoriesArticle().split(",");
            HashSet<Long> set = new HashSet<>();
            for (String t : tmp) {
                if (t.length() > 0)
                    set.add(Long.parseLong(t));

            }
            return set;
        } else
            return new HashSet<>();
    }
}
