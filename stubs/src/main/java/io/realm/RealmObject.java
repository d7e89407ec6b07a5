/*
 * Stand-in for Realm (io.realm.RealmObject): Realm's native library cannot load here. Base class
 * of the stored models; an object handed out by a query is the stored one and can delete itself.
 */
package io.realm;

public abstract class RealmObject {

    public final void deleteFromRealm() {
        Realm.delete(this);
    }
}
