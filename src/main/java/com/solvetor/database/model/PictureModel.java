/*
 * Realm record for one captured picture. It holds an indexed id, the image file URI as a string, a
 * selection flag read by the selected-pictures query, and the last modification time in
 * milliseconds. It also holds zoom and focus values that start at 1 and 0.5. On a managed object
 * every setter must run inside a Realm write transaction.
 */
package com.solvetor.database.model;

import io.realm.RealmObject;
import io.realm.annotations.Index;

import timber.log.Timber;

public class PictureModel extends RealmObject {
    @Index
    private Integer id;

    private String imageUri;
    private boolean selected;
    private long lastModificationTimestamp;
    private float zoom = 1f;

    public float focusX = 0.5f;
    public float focusY = 0.5f;

    public boolean isSelected() { return selected; }

    public void setSelected(boolean selected) { this.selected = selected; }

    public Integer getId() { return id; }

    public void setId(Integer id) { this.id = id; }

    public String getImageUri() { return imageUri; }

    public void setImageUri(String imageUri) { this.imageUri = imageUri; }

    public long getLastModificationTimestamp() {
        return lastModificationTimestamp;
    }

    public void setLastModificationTimestamp(long lastModificationTimestamp) {
        // Each new timestamp is logged at debug level.
        Timber.d("LASTMOD "+lastModificationTimestamp);
        this.lastModificationTimestamp = lastModificationTimestamp;
    }

    public float getZoom() { return zoom; }

    public void setZoom(float zoom) { this.zoom = zoom; }

    public float getFocusX() { return focusX; }

    public void setFocusX(float focusX) { this.focusX = focusX; }

    public float getFocusY() { return focusY; }

    public void setFocusY(float focusY) { this.focusY = focusY; }
}
