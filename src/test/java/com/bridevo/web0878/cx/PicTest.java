/*
 * Exercises the picture dialog PIC through Host, an activity that shows it while being created and
 * keeps the path PIC passes to its callback. setUp builds Host and holds the dialog; press()
 * clicks one of its buttons and returns the status in textView3, and uploaded() checks a full
 * upload against StandIns.UPLOADS. The tests cover choosing a file, uploading, inserting, the
 * camera intent, and the refusals when storage is missing, nothing was uploaded or the upload
 * failed.
 */
package com.bridevo.web0878.cx;

import static com.bridevo.web0878.cx.Harness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bridevo.web0878.cx.activity.R;
import com.bridevo.web0878.cx.tool.PIC;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubs.StandIns;

@RunWith(RobolectricTestRunner.class)
public class PicTest {
    /** A screen that adds a picture the way a caller of PIC does. */
    public static class Host extends Activity {
        /**
         * Null until insert succeeds; then the "path" value from the bundle PIC hands back.
         */
        String inserted;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            new PIC(this, bundle -> inserted = bundle.getString("path")).show();
        }
    }

    private Host host;
    private Dialog pic;

    @Before
    public void setUp() throws Exception {
        serve();
        host = Robolectric.buildActivity(Host.class).setup().get();
        // Taken straight after setup, because later dialogs such as the file chooser change what
        // getLatestDialog returns.
        pic = ShadowDialog.getLatestDialog();
    }

    private String press(int button) {
        pic.findViewById(button).performClick();
        return text(pic.getWindow().getDecorView(), R.id.textView3);
    }

    private static List<Object> rows(ListView files) {
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < files.getCount(); i++) {
            // Each chooser row is a map whose "name" entry is the name shown.
            names.add(((Map<?, ?>) files.getAdapter().getItem(i)).get("name"));
        }
        return names;
    }

    private void uploaded(File file) throws Exception {
        File kept = new File(StandIns.UPLOADS, file.getName());
        // Deleting the old copy first means the exists check can only pass for this upload; the
        // receiver writes a .part file and renames it, so the file exists only once complete.
        kept.delete();
        assertEquals("正在上传录音文件...", press(R.id.button4));
        waitFor(() -> text(pic.getWindow().getDecorView(), R.id.textView3).equals("录音文件上传成功！") && kept.exists());
        assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(kept.toPath()));
    }

    @Test
    public void pickUploadAndInsertAPicture() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(Environment.getExternalStorageDirectory(), "photos");
        folder.mkdirs();
        File jpg = new File(folder, "beach.jpg");
        Files.write(jpg.toPath(), new byte[] { 1, 2, 3, 4, 5 });
        // notes.txt sits beside the picture so the rows after entering photos show that only the
        // picture is listed.
        new File(folder, "notes.txt").createNewFile();

        press(R.id.button6);
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView files = (ListView) ((ViewGroup) chooser.findViewById(android.R.id.custom)).getChildAt(0);
        // The chooser starts at the root, shown as /.
        assertEquals("/", rows(files).get(0));
        int photos = rows(files).indexOf("photos");
        files.performItemClick(null, photos, photos);
        assertEquals(Arrays.asList("..", "beach.jpg"), rows(files));
        // Row 1 is beach.jpg, after the .. row; picking it closes the chooser and puts the path in
        // the status text.
        files.performItemClick(null, 1, 1);
        assertFalse(chooser.isShowing());
        assertEquals(jpg.getPath(), text(pic.getWindow().getDecorView(), R.id.textView3));

        uploaded(jpg);
        press(R.id.button5);
        assertEquals(jpg.getPath(), host.inserted);
        assertFalse(pic.isShowing());
    }

    @Test
    public void insertNeedsAnUploadAndTheCameraNeedsStorage() throws Exception {
        assertEquals("您没有上传任何音频文件，不能插入", press(R.id.button5));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals("SD不存在，无法拍照！！", press(R.id.button1));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        press(R.id.button1);
        // PIC asks the camera to write to this fixed name on external storage; writing bytes there
        // gives the photo that is later uploaded.
        File shot = new File(Environment.getExternalStorageDirectory(), "sdasda.jpg");
        Intent camera = shadowOf(host).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertEquals(Uri.fromFile(shot), camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        Files.write(shot.toPath(), new byte[] { 9, 8, 7 });
        // A photo that is not uploaded yet is refused, and the dialog stays open.
        assertEquals("文件没有上传成功！成功上传才能插入", press(R.id.button5));
        assertTrue(pic.isShowing());

        try (ServerSocket closed = new ServerSocket(0)) {
            // Pointing the SOCKS proxy at a freed port makes the upload fail; serve() runs again
            // before the upload that must succeed.
            System.setProperty("socksProxyPort", String.valueOf(closed.getLocalPort()));
        }
        press(R.id.button4);
        waitFor(() -> text(pic.getWindow().getDecorView(), R.id.textView3).startsWith("录音文件上传失败！"));
        serve();
        uploaded(shot);
        // Taking a new photo after a successful upload makes insert refuse again.
        press(R.id.button1);
        assertEquals("文件没有上传成功！成功上传才能插入", press(R.id.button5));
    }
}
