// Stand-in for the CWAC-Cam2 camera library: only what this app calls.
package com.commonsware.cwac.cam2;

/**
 * Which camera to use: the one facing the given way, or any camera when no exact match is needed.
 */
public class CameraSelectionCriteria {
    private final Facing facing;
    private final boolean facingExactMatch;

    private CameraSelectionCriteria(Facing facing, boolean facingExactMatch) {
        this.facing = facing;
        this.facingExactMatch = facingExactMatch;
    }

    public Facing getFacing() {
        return facing;
    }

    public boolean isFacingExactMatch() {
        return facingExactMatch;
    }

    public static class Builder {
        private Facing facing = Facing.BACK;
        private boolean facingExactMatch = false;

        public Builder facing(Facing facing) {
            this.facing = facing;
            return this;
        }

        public Builder facingExactMatch(boolean facingExactMatch) {
            this.facingExactMatch = facingExactMatch;
            return this;
        }

        public CameraSelectionCriteria build() {
            return new CameraSelectionCriteria(facing, facingExactMatch);
        }
    }
}
