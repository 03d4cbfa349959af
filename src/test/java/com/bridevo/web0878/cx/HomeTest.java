/*
 * Checks the home screen under Robolectric: the pager's tabs, the error dialog when the news
 * request finds nothing listening or gets an answer it cannot parse, and the options menu's about
 * dialog and column screen. Each test calls serve() first, and home() is the shared way to get a
 * home screen whose pager can already be found.
 */
package com.bridevo.web0878.cx;

import static com.bridevo.web0878.cx.Harness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bridevo.web0878.cx.activity.Add_page;
import com.bridevo.web0878.cx.activity.R;
import com.bridevo.web0878.cx.activity.ViewPagerListViewActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Before
    public void setUp() throws Exception {
        serve();
    }

    /**
     * The wait returns only once R.id.pager is found, so the casts in the tests never meet a null
     * view.
     */
    static ViewPagerListViewActivity home() throws Exception {
        ViewPagerListViewActivity home = launch(ViewPagerListViewActivity.class);
        waitFor(() -> home.findViewById(R.id.pager) != null);
        return home;
    }

    @Test
    public void homeShowsOneTabPerColumn() throws Exception {
        ViewPager pager = (ViewPager) home().findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("头条", pager.getAdapter().getPageTitle(0));
        assertEquals("体育", pager.getAdapter().getPageTitle(2));
    }

    @Test
    public void aServerErrorOrAMalformedAnswerShowsTheErrorDialog() throws Exception {
        // Binding port 0 takes a free port from the system, and the try block closes it at once,
        // leaving a port number with no listener for the proxy setting below.
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty("http.proxyPort", String.valueOf(closed));
        launch(ViewPagerListViewActivity.class);
        waitFor(() -> dialogMessage().startsWith("首先加载 系统出错！"));

        // The server is stopped in finally so it does not outlive the test even when the wait for
        // the dialog fails.
        HttpServer malformed = answerMalformed();
        try {
            launch(ViewPagerListViewActivity.class);
            waitFor(() -> dialogMessage().contains("解析出错"));
        } finally {
            malformed.stop(0);
        }
    }

    @Test
    public void menuOpensAboutAndCustomColumns() throws Exception {
        ViewPagerListViewActivity home = home();
        shadowOf(home).clickMenuItem(R.id.random);
        // The dialog's view is cast straight to TextView, so the about text must be its whole
        // custom view.
        View about = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals("新闻资讯 版本 1.0", ((TextView) about).getText().toString());

        shadowOf(home).clickMenuItem(R.id.add_page);
        // Under Robolectric, clicking the menu item only records an intent; building Add_page from
        // that intent gives the column screen to inspect.
        Add_page columns = Robolectric.buildActivity(Add_page.class, started(home)).setup().get();
        ListView list = (ListView) ((ViewGroup) columns.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("科技", list.getAdapter().getItem(1));
    }
}
