package com.solvetor;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.solvetor.database.Database;
import com.solvetor.database.model.PictureModel;
import com.solvetor.ui.util.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.RuntimeEnvironment;

/** Shared test helpers: stored pictures and waiting for Glide. */
public final class TestPictures {
    private static int count = 0;

    /** Writes a solid JPEG into the app's files folder. */
    public static File write(int width, int height, int color) throws Exception {
        File file = StorageUtil.getDiskFilesDir(RuntimeEnvironment.getApplication(), "test-" + (count++) + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /** Writes a solid JPEG and stores it as the app does. */
    public static PictureModel store(int width, int height, int color) throws Exception {
        return Database.insertPicture(Uri.fromFile(write(width, height, color)).toString());
    }

    /** Glide delivers its bitmap from a background thread: idle the main looper a few rounds. */
    public static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * ButterKnife takes clicks again only once a runnable that it posts has run, and the main
     * looper's queue is dropped between tests: every test that clicks runs it at its end.
     */
    public static void takeClicksAgain() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The file behind a stored picture. */
    public static File file(PictureModel picture) {
        return new File(Uri.parse(picture.getImageUri()).getPath());
    }
}
