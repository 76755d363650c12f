// Stand-in for Realm's io.realm.RealmMigration.
package io.realm;

/**
 * Called when the stored schema version is older than the configured one.
 */
public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
