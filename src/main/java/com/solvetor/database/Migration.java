/*
 * A Realm schema migration that changes nothing for any pair of versions.
 */
package com.solvetor.database;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

public class Migration implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
    }
}
