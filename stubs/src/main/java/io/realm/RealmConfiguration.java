/*
 * Stand-in for Realm (io.realm.RealmConfiguration): Realm's native library cannot load here, so
 * the in-memory store of the Realm stand-in serves every configuration alike. Like Realm, a
 * configuration can only be built after Realm.init(Context).
 */
package io.realm;

public class RealmConfiguration {

    private RealmConfiguration() {
    }

    public static class Builder {

        public Builder() {
            if (Realm.applicationContext == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
            }
        }

        /**
         * The in-memory store has no schema on disk, so there is never a migration to skip.
         */
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
