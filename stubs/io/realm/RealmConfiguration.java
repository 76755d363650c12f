// Stand-in for Realm's io.realm.RealmConfiguration.
package io.realm;

/**
 * The schema version and the migration that Realm runs on an older file.
 */
public class RealmConfiguration {
    long schemaVersion;
    RealmMigration migration;

    public static class Builder {
        private final RealmConfiguration configuration = new RealmConfiguration();

        public Builder schemaVersion(long schemaVersion) {
            configuration.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            configuration.migration = migration;
            return this;
        }

        public RealmConfiguration build() {
            return configuration;
        }
    }
}
