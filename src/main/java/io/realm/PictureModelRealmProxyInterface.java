/*
 * Declares paired realmGet$ and realmSet$ accessors for seven picture fields: id, image URI,
 * selected flag, last-modification timestamp, zoom, and focus X and Y.
 */
package io.realm;

public interface PictureModelRealmProxyInterface {
    /**
     * id is a boxed Integer, so unlike the primitive fields it can hold null.
     */
    public Integer realmGet$id();
    public void realmSet$id(Integer value);
    public String realmGet$imageUri();
    public void realmSet$imageUri(String value);
    public boolean realmGet$selected();
    public void realmSet$selected(boolean value);
    public long realmGet$lastModificationTimestamp();
    public void realmSet$lastModificationTimestamp(long value);
    public float realmGet$zoom();
    public void realmSet$zoom(float value);
    public float realmGet$focusX();
    public void realmSet$focusX(float value);
    public float realmGet$focusY();
    public void realmSet$focusY(float value);


}
