/*
 * Adds nullable latitude and longitude to the id and category accessors.
 */
package com.solvetor.database.model;

public interface Positionable extends Identifiable, Categorizable {
    Double getLatitude();
    Double getLongitude();
}
