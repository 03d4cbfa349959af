/*
 * Checks a column page against served data. The first column lists four news items, and tapping
 * each opens the screen for its wtype with the right extras. The second column loads its own news
 * and passes MenuID "1". The carousel cycles through three ads with matching dots, opens a tapped
 * ad, and runs again after being stopped. Each test starts the served data and the home screen
 * first.
 */
package com.bridevo.web0878.cx;

import static com.bridevo.web0878.cx.Harness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.bridevo.web0878.cx.activity.Page;
import com.bridevo.web0878.cx.activity.R;
import com.bridevo.web0878.cx.activity.Subject;
import com.bridevo.web0878.cx.activity.ViewPagerListViewActivity;
import com.bridevo.web0878.cx.activity.Web_Page;
import com.bridevo.web0878.cx.activity.Web_Text_Page;
import com.bridevo.web0878.cx.widget.largeslideing.LargeSlideControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColumnTest {
    private ViewPagerListViewActivity home;

    @Before
    public void setUp() throws Exception {
        serve();
        home = HomeTest.home();
    }

    private View tab(int position) {
        // Finds a page's fragment by the tag a FragmentPagerAdapter gives it, the pager id and
        // position after "android:switcher:".
        return home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }

    private Intent tap(ListView list, int position) {
        // A null view is enough, because the item click listener uses only the position.
        list.performItemClick(null, position, position);
        // The fragment starts screens through its activity, so the next intent the home activity
        // started is the one this tap opened.
        return started(home);
    }

    @Test
    public void columnListsItsNewsAndOpensEachByType() throws Exception {
        ListView first = (ListView) tab(0).findViewById(R.id.listView1);
        // The adapter may be set only after loading, so the test waits for it; the first column
        // then shows 4 items.
        waitFor(() -> first.getAdapter() != null);
        assertEquals(4, first.getCount());
        assertEquals("城市新规解读", text(first.getAdapter().getView(0, null, first), R.id.tv));

        // Row 0 opens Page with ID "1" and MenuID "0", since this is column 0.
        Intent page = tap(first, 0);
        assertEquals(Page.class.getName(), page.getComponent().getClassName());
        assertEquals("1", page.getStringExtra("ID"));
        assertEquals("0", page.getStringExtra("MenuID"));
        // Rows 1 to 3 cover wtype 2, 3 and 1: the web article, the subject, and the web page,
        // which carries only its URL.
        assertEquals(Web_Text_Page.class.getName(), tap(first, 1).getComponent().getClassName());
        Intent subject = tap(first, 2);
        assertEquals(Subject.class.getName(), subject.getComponent().getClassName());
        assertEquals("3", subject.getStringExtra("ID"));
        Intent web = tap(first, 3);
        assertEquals(Web_Page.class.getName(), web.getComponent().getClassName());
        assertEquals("http://app.site.example/web/partner.html", web.getStringExtra("URL"));

        ListView second = (ListView) tab(1).findViewById(R.id.listView1);
        waitFor(() -> second.getAdapter() != null);
        assertEquals("新手机发布", text(second.getAdapter().getView(0, null, second), R.id.tv));
        // The second column's menuid is 1, so its items carry MenuID "1".
        assertEquals("1", tap(second, 0).getStringExtra("MenuID"));
    }

    @Test
    public void carouselFollowsTheAdsAdvancesWrapsAndOpensATappedAd() throws Exception {
        View slide = tab(0).findViewById(R.id.slide);
        GridView dots = (GridView) slide.findViewById(R.id.gridFlipperPoint);
        // Three dots mean that three ads were handed to the carousel.
        waitFor(() -> dots.getCount() == 3);
        // The ticker shows ad two, then ad three, then wraps back to ad one; each wait lets the
        // looper advance time until the title changes.
        for (String title : new String[] { "广告二：城市专题", "广告三：合作网站", "广告一：城市新规解读" }) {
            waitFor(() -> text(slide, R.id.txtAdvertTitle).equals(title));
        }
        // With ad one showing, dot 0 has the selected drawable and dot 1 the normal one.
        ImageView dot = (ImageView) dots.getAdapter().getView(0, null, dots);
        assertEquals(R.drawable.perm_group_calendar_selected, shadowOf(dot.getDrawable()).getCreatedFromResId());
        dot = (ImageView) dots.getAdapter().getView(1, null, dots);
        assertEquals(R.drawable.perm_group_calendar_normal, shadowOf(dot.getDrawable()).getCreatedFromResId());

        View ads = slide.findViewById(R.id.indexViewPager);
        // A down and an up at the same point make a tap, which opens the current ad, ad one, as
        // Page with ID "1".
        ads.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ads.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        Intent ad = started(home);
        assertEquals(Page.class.getName(), ad.getComponent().getClassName());
        assertEquals("1", ad.getStringExtra("ID"));

        // A stopped ticker ends, so the carousel can be started again.
        LargeSlideControl control = (LargeSlideControl) slide;
        control.executeStopPlay();
        String stopped = text(slide, R.id.txtAdvertTitle);
        // Starting again inside the wait retries until the title moves on from the one shown when
        // the ticker stopped.
        waitFor(() -> {
            control.executeStartPlay();
            return !text(slide, R.id.txtAdvertTitle).equals(stopped);
        });
    }
}
