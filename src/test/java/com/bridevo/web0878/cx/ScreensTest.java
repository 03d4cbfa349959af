/*
 * Checks three screens: Subject with its intro, picture, list, share text and parse-error dialog;
 * Web_Text_Page with its HTML, share, comments and error text; and Web_Page with its URL and its
 * progress dialog.
 */
package com.bridevo.web0878.cx;

import static com.bridevo.web0878.cx.Harness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.bridevo.web0878.cx.activity.Pinlun_Page;
import com.bridevo.web0878.cx.activity.R;
import com.bridevo.web0878.cx.activity.Subject;
import com.bridevo.web0878.cx.activity.Web_Page;
import com.bridevo.web0878.cx.activity.Web_Text_Page;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Before
    public void setUp() throws Exception {
        serve();
    }

    @Test
    public void subjectShowsIntroPictureAndListAndOpensAndShares() throws Exception {
        Subject subject = launch(Subject.class, "ID", "3", "MenuID", "0");
        ListView list = (ListView) subject.findViewById(R.id.listView1);
        ImageView picture = (ImageView) subject.findViewById(R.id.imageView1);
        // The list adapter and the picture are not in place right after the launch, so the wait
        // covers both, down to a bitmap 240 pixels wide.
        waitFor(() -> list.getAdapter() != null && picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 240);
        assertEquals("一组报道看城市这一年的变化。", text(subject.getWindow().getDecorView(), R.id.textView3));
        assertEquals(3, list.getCount());
        // The row view from getView is clicked directly, so the adapter's rows must carry their
        // own click handler that opens Web_Text_Page.
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals(Web_Text_Page.class.getName(), started(subject).getComponent().getClassName());
        subject.findViewById(R.id.textView1).performClick();
        // Each screen shares with its own host, and the address is asserted exactly as this screen
        // builds it.
        assertTrue(shared(subject).contains("城市专题地址：http://app.newsportal.example/Subjuest/3"));

        HttpServer malformed = answerMalformed();
        try {
            launch(Subject.class, "ID", "3", "MenuID", "0");
            waitFor(() -> dialogMessage().contains("解析出错"));
        } finally {
            malformed.stop(0);
        }
    }

    @Test
    public void webArticleLoadsItsHtmlSharesAndComments() throws Exception {
        Web_Text_Page page = launch(Web_Text_Page.class, "ID", "2", "MenuID", "0");
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webView1));
        // The article reaches the WebView as data, so the last loadDataWithBaseURL call is what
        // the test reads.
        waitFor(() -> web.getLastLoadDataWithBaseURL() != null);
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("老街夜市本周末重新开放"));
        page.findViewById(R.id.textView1).performClick();
        assertTrue(shared(page).contains("夜市重新开放地址：http://app.news-portal.example/Page/0/2"));
        page.findViewById(R.id.pinlun).performClick();
        assertEquals(Pinlun_Page.class.getName(), started(page).getComponent().getClassName());

        Web_Text_Page unknown = launch(Web_Text_Page.class, "ID", "999", "MenuID", "0");
        ShadowWebView error = shadowOf((WebView) unknown.findViewById(R.id.webView1));
        waitFor(() -> error.getLastLoadDataWithBaseURL() != null);
        // For ID 999 the whole loaded data is the error text.
        assertEquals("加载出错！", error.getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void webPageLoadsItsUrlWithAProgressDialogWhileLoading() throws Exception {
        String url = "http://app.site.example/web/partner.html";
        Web_Page page = launch(Web_Page.class, "URL", url);
        WebView view = (WebView) page.findViewById(R.id.webView1);
        // The URL extra is loaded as is when the screen is created.
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        // Robolectric does not call WebViewClient callbacks, so the test calls onPageStarted and
        // onPageFinished itself and checks that the progress dialog is shown and then dismissed.
        shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
