/*
 * Drives the article screen Page and the video player MainActivity under Robolectric. open()
 * launches Page with an ID and MenuID 0 and waits until the title in textView4 no longer starts
 * with 加载, and article() reads the styled body from textView3. The first test checks the text, the
 * bold underlined user name, the picture size, sharing, the comments intent, the kept picture on
 * external storage and the error case. The second follows the video picture into the player and
 * drives playing, seeking, pausing and resuming through the MediaPlayer shadow and the main
 * looper.
 */
package com.bridevo.web0878.cx;

import static com.bridevo.web0878.cx.Harness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bridevo.web0878.cx.activity.MainActivity;
import com.bridevo.web0878.cx.activity.Page;
import com.bridevo.web0878.cx.activity.Pinlun_Page;
import com.bridevo.web0878.cx.activity.R;
import com.bridevo.web0878.cx.units.Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class PageTest {
    /**
     * The same URL is checked as the player intent's extra and registered with the MediaPlayer
     * shadow, so both must match what the article's video link carries.
     */
    private static final String VIDEO = "http://app.site.example/video/news1.mp4";

    @Before
    public void setUp() throws Exception {
        serve();
    }

    private static Page open(String id) throws Exception {
        Page page = launch(Page.class, "ID", id, "MenuID", "0");
        waitFor(() -> !text(page.getWindow().getDecorView(), R.id.textView4).startsWith("加载"));
        return page;
    }

    private static Spanned article(Page page) {
        return (Spanned) ((TextView) page.findViewById(R.id.textView3)).getText();
    }

    /** The height the first picture of the article is shown at, once it has been swapped in. */
    private static int pictureHeight(Page page) throws Exception {
        // The wait re-reads the spans until the first picture is 320 wide, so only the height
        // tells pictures apart: 240 for the served picture, 160 for the one copied in below.
        waitFor(() -> article(page).getSpans(0, article(page).length(), ImageSpan.class)[0].getDrawable().getBounds().width() == 320);
        return article(page).getSpans(0, article(page).length(), ImageSpan.class)[0].getDrawable().getBounds().height();
    }

    @Test
    public void articleShowsTextPicturesAndLinksAndSharesAndComments() throws Exception {
        Page page = open("1");
        assertEquals("城市新规解读", text(page.getWindow().getDecorView(), R.id.textView4));
        Spanned text = article(page);
        assertTrue(text.toString().contains("新规下月起施行"));
        int user = text.toString().indexOf("小王");
        // The name's range is its index plus two characters; a bold StyleSpan and exactly one
        // UnderlineSpan must both cover it.
        StyleSpan[] bold = text.getSpans(user, user + 2, StyleSpan.class);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        assertEquals(1, text.getSpans(user, user + 2, UnderlineSpan.class).length);
        assertEquals(240, pictureHeight(page));

        page.findViewById(R.id.textView1).performClick();
        // The share text joins the title, 地址： and the page address built from MenuID 0 and ID 1.
        assertTrue(shared(page).contains("城市新规解读地址：http://app.site.example/Page/0/1"));
        page.findViewById(R.id.pinlun).performClick();
        Intent comments = started(page);
        assertEquals(Pinlun_Page.class.getName(), comments.getComponent().getClassName());
        assertEquals("1", comments.getStringExtra("ID"));
        assertEquals("城市新规解读", comments.getStringExtra("title"));

        // A second open takes the picture from the kept folder: put another picture there.
        File kept = new File(Environment.getExternalStorageDirectory() + "/site.example",
                Common.md5("http://app.site.example/pics/news.png"));
        // The kept file is named by Common.md5 of the picture URL; after ad1.png is copied over
        // it, a height of 160 instead of 240 at width 320 shows the second open read that file.
        Files.copy(new File("stubs/data/pics/ad1.png").toPath(), kept.toPath(), StandardCopyOption.REPLACE_EXISTING);
        assertEquals(160, pictureHeight(open("1")));

        // This page is launched without open() because the error text is checked in textView3, not
        // in the title that open() waits on.
        Page unknown = launch(Page.class, "ID", "999", "MenuID", "0");
        waitFor(() -> text(unknown.getWindow().getDecorView(), R.id.textView3).equals("加载错误"));
    }

    @Test
    public void videoPictureOpensThePlayerWhichPlaysSeeksPausesAndContinues() throws Exception {
        Page page = open("1");
        Spanned text = article(page);
        // The second ImageSpan is taken as the video picture; clicking every ClickableSpan over
        // its range fires its link, whichever span holds it.
        ImageSpan video = text.getSpans(0, text.length(), ImageSpan.class)[1];
        for (ClickableSpan span : text.getSpans(text.getSpanStart(video), text.getSpanEnd(video), ClickableSpan.class)) {
            span.onClick(page.findViewById(R.id.textView3));
        }
        Intent intent = started(page);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(VIDEO, intent.getStringExtra("URL"));

        // The shadow must know the data source before the player sets it: 60000 ms of media with
        // no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MainActivity player = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        SurfaceView surface = (SurfaceView) player.findViewById(R.id.surfaceView1);
        // Robolectric creates no surface on its own, so each callback the player registered on the
        // fake holder gets surfaceCreated by hand before play is pressed.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        SeekBar seek = (SeekBar) player.findViewById(R.id.skbProgress);
        TextView state = (TextView) player.findViewById(R.id.textView1);
        View bar = player.findViewById(R.id.linearLayout);
        player.findViewById(R.id.btnPlayUrl).performClick();
        waitFor(() -> seek.getProgress() > 0);

        // Half the bar on 60-second media is expected near the 30 s mark; the label reaching 31
        // shows the seek took effect and playback went on.
        seek.setProgress(seek.getMax() / 2);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        waitFor(() -> state.getText().toString().startsWith("已播放 31 "));

        TextView pause = (TextView) player.findViewById(R.id.btnPause);
        pause.performClick();
        assertEquals("继续", pause.getText().toString());
        // Forty idles of 100 ms move the main looper 4 s ahead; the label still showing 31 means
        // playback did not advance while paused.
        for (int i = 0; i < 40; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertTrue(state.getText().toString().startsWith("已播放 31 "));
        pause.performClick();
        assertEquals("暂停", pause.getText().toString());
        waitFor(() -> state.getText().toString().startsWith("已播放 33 "));

        // The control bar starts hidden and each click on the surface toggles it.
        assertEquals(View.INVISIBLE, bar.getVisibility());
        surface.performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        surface.performClick();
        assertEquals(View.INVISIBLE, bar.getVisibility());
    }
}
