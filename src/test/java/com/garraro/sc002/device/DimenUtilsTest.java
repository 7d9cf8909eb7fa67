package com.garraro.sc002.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DimenUtilsTest {

    /** Images and cliparts are decoded at a power-of-two sample that fits the box. */
    @Test
    public void sampleSizeFitsThePixelLimit() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 4000;
        options.outHeight = 3000;

        assertEquals(1, DimenUtils.calculateSampleSize(options, -1, -1));
        assertEquals(1, DimenUtils.calculateSampleSize(options, -1, 12000000));
        assertEquals(2, DimenUtils.calculateSampleSize(options, -1, 11999999));
        assertEquals(4, DimenUtils.calculateSampleSize(options, -1, 750000));
        // 3000 / 8 would fall under the shorter side of 500.
        assertEquals(4, DimenUtils.calculateSampleSize(options, 500, 10000));
    }

    /** The ODF copy copies backgrounds and records into folders that do not exist yet. */
    @Test
    public void copyFileMakesTheFolderAndDeleteFileEmptiesOrRemovesIt() throws Exception {
        File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "note");
        File src = new File(root, "recs/a.amr");
        src.getParentFile().mkdirs();
        Files.write(src.toPath(), new byte[] {1, 2, 3});
        File dst = new File(root, "odf/Attachfiles/Record.amr");

        assertTrue(DimenUtils.copyFile(src, dst));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(dst.toPath()));
        assertFalse(DimenUtils.copyFile(new File(root, "missing.amr"), dst));

        DimenUtils.deleteFile(root, false);
        assertTrue(root.isDirectory());
        assertEquals(0, root.list().length);

        new File(root, "sub").mkdirs();
        DimenUtils.deleteFile(root, true);
        assertFalse(root.exists());
    }

    /** A password dialog stays open on a failed check and closes once the check passes. */
    @Test
    public void keepDialogOpenHoldsTheDialogUntilAllowed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] pass = {false};
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setPositiveButton("OK", (DialogInterface d, int which) -> {
                    DimenUtils.allowDialogDismiss(d);
                    if (!pass[0]) {
                        DimenUtils.keepDialogOpen(d);
                    }
                })
                .create();
        dialog.show();

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.getWindow().getDecorView().isAttachedToWindow());

        pass[0] = true;
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(dialog.getWindow().getDecorView().isAttachedToWindow());
    }
}
