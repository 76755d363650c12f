/*
 * Exposes an object's category ids, returned as a single string.
 */
package com.solvetor.database.model;

public interface Categorizable {
    String getCategoryIds();
}
