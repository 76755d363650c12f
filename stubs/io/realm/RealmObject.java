// Stand-in for Realm's io.realm.RealmObject.
package io.realm;

/**
 * Base of stored models; its subclasses' fields are the stored columns.
 */
public abstract class RealmObject {
    /**
     * Removes the row; the file is rewritten at the next commit.
     */
    public void deleteFromRealm() {
        Realm.rows.remove(this);
    }
}
