/*
 * Checks the comment screen. Comments are listed with reply prefixes and support counts. A
 * comment's dialog supports it or shares it. Posting follows fixed rules: text that is too short
 * is refused, a new comment appears at the end, a reply carries the chosen comment's id, and
 * posting to an unknown news id shows an error dialog.
 */
package com.bridevo.web0878.cx;

import static com.bridevo.web0878.cx.Harness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bridevo.web0878.cx.activity.Pinlun_Page;
import com.bridevo.web0878.cx.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    @Before
    public void setUp() throws Exception {
        serve();
    }

    private static Pinlun_Page open(String id) throws Exception {
        // Opens the comments of a news id in column 0 with a title, then waits until the list has
        // its adapter, which is set after loading.
        Pinlun_Page page = launch(Pinlun_Page.class, "ID", id, "MenuID", "0", "title", "城市新规解读");
        waitFor(() -> ((ListView) page.findViewById(R.id.listView1)).getAdapter() != null);
        return page;
    }

    private static View row(Pinlun_Page page, int position) {
        ListView list = (ListView) page.findViewById(R.id.listView1);
        // A negative position counts from the end, so -1 is the last row.
        return list.getAdapter().getView(position < 0 ? list.getCount() + position : position, null, list);
    }

    /** Taps a comment and picks one of the buttons its dialog offers. */
    private static void choose(Pinlun_Page page, int position, int button) {
        row(page, position).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Runs pending main-thread work, so the chosen action has started before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void post(Pinlun_Page page, String text) {
        ((TextView) page.findViewById(R.id.autoCompleteTextView1)).setText(text);
        // Fills the input and presses send; the outcome shows as a toast or a dialog.
        page.findViewById(R.id.button1).performClick();
    }

    @Test
    public void commentsListSupportAndShare() throws Exception {
        Pinlun_Page page = open("1");
        assertEquals("城市新规解读", text(page.getWindow().getDecorView(), R.id.textView4));
        // Row 1 is a reply, shown as "回复：" with the id it answers, then a new line and the text;
        // its info line starts with the floor number and the poster.
        assertEquals("回复：1\n同意楼上", text(row(page, 1), R.id.tv));
        assertTrue(text(row(page, 1), R.id.info).startsWith("2楼  网友 2026-12-01   支持"));
        String before = text(row(page, 0), R.id.info);
        // Reads the count after the last "支持", so "…支持5" gives 5.
        int good = Integer.parseInt(before.substring(before.lastIndexOf("支持") + 2));

        choose(page, 0, AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> "支持成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Reopening the page loads the list again, and it must now report one more support.
        assertTrue(text(row(open("1"), 0), R.id.info).endsWith("支持" + (good + 1)));

        choose(page, 0, AlertDialog.BUTTON_NEGATIVE);
        // The negative button shares the comment text followed by the title, as one string.
        assertEquals("说得很清楚标题：城市新规解读评论", shared(page));
    }

    @Test
    public void postingFollowsTheCommentRules() throws Exception {
        Pinlun_Page page = open("2");
        int count = ((ListView) page.findViewById(R.id.listView1)).getCount();
        post(page, "好");
        assertEquals("空值！", ShadowToast.getTextOfLatestToast());

        post(page, "周末人多吗");
        waitFor(() -> "评论成功！".equals(ShadowToast.getTextOfLatestToast()));
        // A successful post clears the input box.
        assertEquals("", text(page.getWindow().getDecorView(), R.id.autoCompleteTextView1));
        page = open("2");
        assertEquals(count + 1, ((ListView) page.findViewById(R.id.listView1)).getCount());
        // New comments are appended at the end of the list.
        assertEquals("周末人多吗", text(row(page, -1), R.id.tv));

        // The neutral button makes row 0 the reply target, so the next post shows as a reply to id
        // 3.
        choose(page, 0, AlertDialog.BUTTON_NEUTRAL);
        post(page, "我也想去");
        waitFor(() -> "评论成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("回复：3\n我也想去", text(row(open("2"), -1), R.id.tv));
        // After one reply the target is cleared, so the next post is a plain comment.
        post(page, "周末再去");
        waitFor(() -> "评论成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("周末再去", text(row(open("2"), -1), R.id.tv));

        // An unknown news id makes the post fail with a dialog that names that id.
        post(open("999"), "随便说说");
        waitFor(() -> dialogMessage().equals("没有这条新闻：999"));
    }
}
