/*
 * Exposes an object's identifier as a nullable Integer.
 */
package com.solvetor.database.model;

public interface Identifiable {
    Integer getId();
}
