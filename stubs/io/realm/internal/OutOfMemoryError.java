// Stand-in for Realm's io.realm.internal.OutOfMemoryError.
package io.realm.internal;

public class OutOfMemoryError extends Error {
}
