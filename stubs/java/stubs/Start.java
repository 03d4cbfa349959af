/*
 * Stand-in for the phone: the README's start command. Starts the stand-ins, launches the
 * launcher activity under Robolectric, lets the home screen fill from the news stand-in, prints
 * what it shows and writes a screenshot to target/home.png.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bridevo.web0878.cx.activity.R;
import com.bridevo.web0878.cx.activity.ViewPagerListViewActivity;
import com.bridevo.web0878.cx.widget.largeslideing.IndexAvdEntity;
import com.bridevo.web0878.cx.widget.largeslideing.LargeSlideControl;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void home() throws Exception {
        StandIns.start();
        ViewPagerListViewActivity activity = Robolectric.buildActivity(ViewPagerListViewActivity.class).setup().get();
        ListView news = null;
        for (int i = 0; i < 500 && (news == null || news.getCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
            news = (ListView) activity.findViewById(R.id.listView1);
        }
        View root = activity.getWindow().getDecorView();
        StringBuilder tabs = new StringBuilder("Tabs:");
        for (int i = 0; i < ViewPagerListViewActivity.pager.getAdapter().getCount(); i++) {
            tabs.append(' ').append(ViewPagerListViewActivity.pager.getAdapter().getPageTitle(i));
        }
        System.out.println(tabs);
        LargeSlideControl slide = (LargeSlideControl) activity.findViewById(R.id.slide);
        for (Object ad : slide.getAlAdvertinfos()) {
            System.out.println("Ad: " + ((IndexAvdEntity) ad).getLINKED_TITLE());
        }
        for (int i = 0; i < news.getCount(); i++) {
            View row = news.getAdapter().getView(i, null, news);
            System.out.println("News: " + ((TextView) row.findViewById(R.id.tv)).getText()
                    + " | " + ((TextView) row.findViewById(R.id.info)).getText());
        }
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/home.png");
    }
}
