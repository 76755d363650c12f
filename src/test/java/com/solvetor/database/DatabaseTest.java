/*
 * Checks how pictures are stored. Each new id is the current largest id plus one, and the first id
 * is 0. Removing a picture deletes both its row and its file. The full list and the selected list
 * both come back sorted by id. Every picture goes through TestPictures.store, so each row has a
 * real JPEG behind it.
 */
package com.solvetor.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solvetor.TestPictures;
import com.solvetor.database.model.PictureModel;

import io.realm.Realm;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /**
     * Reduces a result list to its ids in list order, so that the order can be compared as an
     * array.
     */
    private static int[] ids(List<PictureModel> pictures) {
        return pictures.stream().mapToInt(PictureModel::getId).toArray();
    }

    @Test
    public void idsAreMaxPlusOneAndRemovingDeletesTheFile() throws Exception {
        PictureModel first = TestPictures.store(4, 4, 0xFF000000);
        assertEquals(0, (int) first.getId());
        assertEquals(1, (int) TestPictures.store(4, 4, 0xFF000000).getId());
        PictureModel max = TestPictures.store(4, 4, 0xFF000000);
        assertEquals(2, (int) max.getId());

        assertTrue(TestPictures.file(max).exists());
        Database.removePicture(2);
        assertFalse(TestPictures.file(max).exists());
        assertNull(Database.getPicture(2));
        // After id 2 is removed the largest id is 1, so the next insert gets 2 again.
        assertEquals(2, (int) TestPictures.store(4, 4, 0xFF000000).getId());
        Database.removePicture(0);
        // Removing id 0 leaves ids {1, 2}. The largest is 2, so the next insert gets 3 and the gap
        // at 0 stays empty.
        assertEquals(3, (int) TestPictures.store(4, 4, 0xFF000000).getId());
    }

    @Test
    public void picturesAndSelectedPicturesComeSortedById() throws Exception {
        PictureModel a = TestPictures.store(4, 4, 0xFF000000);
        PictureModel b = TestPictures.store(4, 4, 0xFF000000);
        TestPictures.store(4, 4, 0xFF000000);
        // The three inserts get ids 0, 1 and 2. Moving a from 0 to 5 inside a transaction gives
        // {5, 1, 2}, so sorting by id must put a last, which insertion order would not do.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        a.setId(5);
        a.setSelected(true);
        b.setSelected(true);
        realm.commitTransaction();
        assertArrayEquals(new int[]{1, 2, 5}, ids(Database.getPictures()));
        assertArrayEquals(new int[]{1, 5}, ids(Database.getSelectedPictures()));
    }
}
