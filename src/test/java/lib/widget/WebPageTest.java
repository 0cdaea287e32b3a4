/*
 * Drives WebPage under Robolectric. Each test starts MainActivity through Host and builds a page
 * with night mode on or off. The tests then check loading, the back and forward history popups,
 * switching to a desktop user agent, the page theme, the size of a captured bitmap, and the help
 * dialog that HelpLinks opens. The history checks read the popup from the application's shadow and
 * click its TextViews, so they rely on the menu under test being the latest popup shown.
 */
package lib.widget;

import static lib.widget.OptionDialogTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import app.MainActivity;
import app.help.HelpLinks;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    /**
     * Returns the PopupWindow most recently recorded by the application's Robolectric shadow, so
     * call it only after the menu under test has opened.
     */
    static PopupWindow latestPopup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Collects the text of every TextView in the popup's content, in the order PickersTest.findAll
     * returns them, which is the order the history assertions compare.
     */
    static List<String> popupLabels(PopupWindow window) {
        List<String> labels = new ArrayList<>();
        for (TextView text : PickersTest.findAll(window.getContentView(), TextView.class, new ArrayList<>())) {
            labels.add(text.getText().toString());
        }
        return labels;
    }

    @Test
    public void aPageLoadsAndItsHistoryMenusGoBackAndForward() {
        MainActivity activity = Host.start();
        WebPage page = WebPage.create(activity, false, null);
        Host.show(activity, page.getWebView(), 600, 400);
        Button anchor = Host.show(activity, new Button(activity), 200, 100);
        String url = "data:text/html,<h1>Help</h1>";
        assertTrue(page.loadUrl(url));
        ShadowWebView web = Shadows.shadowOf(page.getWebView());
        assertEquals(url, web.getLastLoadedUrl());
        assertEquals(url, page.getCurrentUrl());
        // With only the loaded URL in the history, the back menu has nothing to list, so
        // showHistoryMenu returns false.
        assertFalse("nothing to go back to", page.showHistoryMenu(activity, anchor, false, false));

        // After four pushes the current index is 3 (page4), so page3, page2 and page1 lie behind
        // it, nearest first.
        for (String visited : new String[]{"page1", "page2", "page3", "page4"}) {
            web.pushEntryToHistory(visited);
        }
        assertTrue(page.showHistoryMenu(activity, anchor, false, false));
        assertEquals("nearest first", List.of("page3", "page2", "page1"), popupLabels(latestPopup()));
        // Choosing page1 moves three steps back, to index 0.
        findText(latestPopup().getContentView(), "page1").performClick();
        assertEquals(0, page.getWebView().copyBackForwardList().getCurrentIndex());

        // From index 0 the entries ahead are page2, page3 and page4. With both flags true they are
        // listed in reverse, so page2, the nearest, comes last, next to the anchor. Clicking page3
        // then moves to index 2.
        assertTrue(page.showHistoryMenu(activity, anchor, true, true));
        assertEquals("above the anchor the nearest is last", List.of("page4", "page3", "page2"), popupLabels(latestPopup()));
        findText(latestPopup().getContentView(), "page3").performClick();
        assertEquals(2, page.getWebView().copyBackForwardList().getCurrentIndex());
    }

    @Test
    public void desktopModeSendsADesktopBrowserAgent() {
        MainActivity activity = Host.start();
        WebPage page = WebPage.create(activity, false, null);
        assertFalse(page.isDesktopMode());
        // setDesktopMode returns whether the mode changed, so a second call with the same value
        // returns false.
        assertTrue(page.setDesktopMode(true));
        assertTrue(page.getWebView().getSettings().getUserAgentString().contains("X11; Linux"));
        assertTrue(page.getWebView().getSettings().getLoadWithOverviewMode());
        assertFalse("no change, no reload needed", page.setDesktopMode(true));
        assertTrue(page.setDesktopMode(false));
        assertFalse(page.getWebView().getSettings().getLoadWithOverviewMode());
        String agent = page.getWebView().getSettings().getUserAgentString();
        // Both a null agent and an agent without the desktop marker pass this check.
        assertTrue(agent == null || !agent.contains("X11"));
    }

    /**
     * Reads isLightTheme from the theme of the WebView's context and defaults to true when the
     * attribute is absent; the finally block recycles the TypedArray even if the read throws.
     */
    static boolean isLightTheme(WebView view) {
        TypedArray a = view.getContext().obtainStyledAttributes(new int[]{androidx.appcompat.R.attr.isLightTheme});
        try {
            return a.getBoolean(0, true);
        } finally {
            a.recycle();
        }
    }

    @Test
    public void nightModeGivesThePageADarkTheme() {
        MainActivity activity = Host.start();
        WebPage night = WebPage.create(activity, true, null);
        assertTrue(night.isNightMode());
        // A night page's WebView gets a context whose theme is dark, while a day page keeps a
        // light one.
        assertFalse(isLightTheme(night.getWebView()));
        WebPage day = WebPage.create(activity, false, null);
        assertFalse(day.isNightMode());
        assertTrue(isLightTheme(day.getWebView()));
    }

    @Test
    public void aCaptureKeepsWithinItsByteBudget() {
        MainActivity activity = Host.start();
        WebPage page = WebPage.create(activity, false, null);
        Bitmap full = page.captureBitmap();
        // The view has not been laid out, so the capture falls back to 256 by 256.
        assertEquals("a page with no size yet is captured at 256 px", 256, full.getWidth());
        assertEquals(256, full.getHeight());

        // The budget is 131072 bytes, which the message counts as 16384 pixels, so 8 bytes a
        // pixel. 256 × 256 = 65536 pixels is four times that, and halving each side gives 128 ×
        // 128 = 16384, exactly the limit.
        page.setMaxCaptureBytes(8 * 16384);
        Bitmap small = page.captureBitmap();
        assertEquals("16384 pixels at most: both sides halve", 128, small.getWidth());
        assertEquals(128, small.getHeight());
    }

    @Test
    public void aHelpLinkOpensItsPageInADialogThatFreesItOnClose() {
        MainActivity activity = Host.start();
        HelpLinks.open(activity, "blend-modes");
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView view = PickersTest.findAll(dialog.getWindow().getDecorView(), WebView.class, new ArrayList<>()).get(0);
        ShadowWebView web = Shadows.shadowOf(view);
        // The topic name becomes a raw resource name: the hyphen turns into an underscore and
        // help_ is prefixed, and the page is loaded through the android_res file URL.
        assertEquals("file:///android_res/raw/help_blend_modes.html", web.getLastLoadedUrl());
        // openRawResource throws when the id has no resource, so this line shows that the page the
        // URL names is packaged.
        activity.getResources().openRawResource(app.R.raw.help_blend_modes);

        findText(dialog.getWindow().getDecorView(), "OK").performClick();
        // Running the pending main-looper tasks lets work queued by closing the dialog finish
        // before the destroy and detach checks.
        ShadowLooper.idleMainLooper();
        assertTrue(web.wasDestroyCalled());
        assertNull(view.getParent());
    }
}
