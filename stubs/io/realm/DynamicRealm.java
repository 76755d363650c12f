// Stand-in for Realm's io.realm.DynamicRealm; the app's migration calls nothing on it.
package io.realm;

public class DynamicRealm {
}
