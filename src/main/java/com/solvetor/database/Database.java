/*
 * Static helpers that store and read PictureModel rows in the default Realm. insertPicture assigns
 * the next id as the current maximum plus one and fills in starting view values, and removePicture
 * deletes the image file and then the row. The readers query the default instance on each call and
 * return lists ordered by id.
 */
package com.solvetor.database;

import android.net.Uri;

import com.solvetor.database.model.PictureModel;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.util.Calendar;
import java.util.List;

public class Database {

    /**
     * Returns one past the highest stored id, or 0 when the table is empty and max yields null;
     * for stored ids 0, 1 and 4 it returns 5. It runs inside the caller's write transaction.
     */
    private static int getNextId(Realm realm, Class modelClass) {
        Number currentIdNum = realm.where(modelClass).max("id");
        if (currentIdNum == null) {
            return 0;
        } else {
            return currentIdNum.intValue() + 1;
        }
    }

    /**
     * Writes the new row inside one transaction with zoom 1 and the focus at 0.5, 0.5, and returns
     * the managed object.
     */
    public static PictureModel insertPicture(String imgUri) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        PictureModel picture = realm.createObject(PictureModel.class);
        picture.setId(getNextId(realm, PictureModel.class));
        picture.setImageUri(imgUri);
        picture.setLastModificationTimestamp(Calendar.getInstance().getTimeInMillis());
        picture.setZoom(1);
        picture.setFocusX(.5f);
        picture.setFocusY(.5f);
        realm.commitTransaction();
        return picture;
    }

    public static void removePicture(int id) {
        PictureModel pic = getPicture(id);
        // The file is removed before the row, so the row survives if the transaction fails. The
        // stored string is a file:// URI, so the file is the URI's path.
        File file = new File(Uri.parse(pic.getImageUri()).getPath());
        if (file.exists()) {
            file.delete();
        }
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        pic.deleteFromRealm();
        realm.commitTransaction();
        realm.close();
    }

    public static List<PictureModel> getPictures() {
        RealmResults<PictureModel> results = Realm.getDefaultInstance().where(PictureModel.class).findAll();
        return results.sort("id");
    }

    public static List<PictureModel> getSelectedPictures() {
        RealmResults<PictureModel> results = Realm.getDefaultInstance().where(PictureModel.class)
                .equalTo("selected",true).findAll();
        return results.sort("id");
    }

    public static PictureModel getPicture(int id) {
        return Realm.getDefaultInstance().where(PictureModel.class)
                .equalTo("id",id).findFirst();
    }
}
