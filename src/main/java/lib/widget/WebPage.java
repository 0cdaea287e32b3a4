/*
 * Wraps one WebView built by create. It forwards page start, finish, progress and history events
 * to a PageListener, and tracks the current URL and the zoom scale. If the WebView cannot be
 * constructed, the wrapper stays usable with a null view: most methods that use the view check for
 * null and do nothing or return false or null, and destroy brings the wrapper to the same state.
 * Desktop mode swaps the user agent and the overview setting, night mode is fixed at creation, and
 * captureBitmap draws the page into a bitmap using the tracked zoom and an optional pixel cap.
 */
package lib.widget;

import res.StyleIds;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import lib.image.bitmap.BitmapCanvasUtils;
import logging.Logger;
import platform.compat.WebViewCompat;
import remoteconfig.ErrorReport;
import remoteconfig.EventLog;
import util.DisplayUtils;

public class WebPage {
    public static interface PageListener {
        void onProgressChanged(int aNewProgress);
        void onPageStarted(String aUrl);
        void onPageFinished(String aUrl);
        void onHistoryUpdated(String aUrl, boolean isReload);
    }

    /**
     * Set by loadUrl to the requested address, and by onPageStarted to the address that actually
     * starts loading.
     */
    private String currentUrl;
    private CaptureWebView webView;
    private boolean desktopMode; //桌面模式
    private boolean nightMode; //在WebView中是否显示夜间模式的网页
    private PageListener listener;

    /**
     * Starts at the screen density and follows WebView zoom changes; captureBitmap divides the
     * density by it.
     */
    private float pageScale; // 对WebView的缩放

    private WebPage() {
    }

    private void applyDesktopMode() {
        if (webView == null)
            return;
        // Desktop mode sends a desktop browser user agent and loads pages zoomed out to their
        // overview; mobile mode passes null to restore the WebView's default agent.
        if (desktopMode) {
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUserAgentString("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/107.0.0.0 Safari/537.36");
            Logger.debug(this, "Desktop mode");
        } else {
            webView.getSettings().setLoadWithOverviewMode(false);
            webView.getSettings().setUserAgentString(null);
            Logger.debug(this, "Mobile mode");
        }
    }

    public static WebPage create(Context aContext, boolean aNightMode, PageListener aListener) {
        WebPage p = new WebPage();
        p.init(aContext, aNightMode);
        // The listener is set only after init has attached the clients, so every callback checks
        // it for null first.
        p.listener = aListener;
        return p;
    }

    private void init(Context aContext, boolean aNightMode) {
        // Night mode needs both WebView support and the request, and it picks the theme the
        // WebView is built with.
        nightMode = isNightModeAvailable(aContext) && aNightMode;
        final int theme = nightMode ? StyleIds.CustomTheme_webViewNightMode : StyleIds.CustomTheme_NoDisplay;
        Context themedContext = DisplayUtils.withTheme(aContext, theme);
        try {
            webView = new CaptureWebView(themedContext);
        } catch (Throwable e) {
            Logger.error(e);
            EventLog.logEvent(aContext, "webview-init-exception");
            ErrorReport.report(e);
            // Leaves webView null and skips all further setup; hasWebView tells callers.
            return;
        }
        ViewFactory.prepareView(webView);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        pageScale = DisplayUtils.getDensity(aContext);

        applyDesktopMode();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView load each navigated URL itself.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                currentUrl = url;
                if (listener != null)
                    listener.onPageStarted(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (listener != null)
                    listener.onPageFinished(url);
            }

            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                super.onScaleChanged(view, oldScale, newScale);
                pageScale = newScale;
            }

            public void doUpdateVisitedHistory(WebView aView, String aUrl, boolean aIsReload) {
                super.doUpdateVisitedHistory(aView, aUrl, aIsReload);
                if (listener != null)
                    listener.onHistoryUpdated(aUrl, aIsReload);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (listener != null)
                    listener.onProgressChanged(newProgress);
            }
        });
    }

    public static boolean isNightModeAvailable(Context aContext) {
        return WebViewCompat.isSupported(aContext);
    }

    public boolean showHistoryMenu(Context aContext, View aAnchor, boolean aLink, boolean aForward) {
        if (webView == null)
            return false;

        WebBackForwardList list = webView.copyBackForwardList();
        int listSize = list.getSize();
        int pageIndex = list.getCurrentIndex();
        // Empty history or no current entry means there is nothing to list.
        if (listSize <= 0 || pageIndex < 0)
            return false;

        List<String> items = new ArrayList<>();
        if (aForward) {
            // At most five entries are listed in each direction, nearest first.
            for (int i = pageIndex + 1, c = 0; i < listSize && c < 5; ++i, ++c) {
                String title = list.getItemAtIndex(i).getTitle();
                items.add(title);
            }
        } else {
            for (int i = pageIndex - 1, c = 0; i >= 0 && c < 5; --i, ++c) {
                String title = list.getItemAtIndex(i).getTitle();
                items.add(title);
            }
        }

        final int size = items.size();
        if (size <= 0)
            return false;
        final QuickActionPopup.Item[] popupItems = new QuickActionPopup.Item[size];
        for (int i = 0; i < size; ++i) {
            String text = items.get(i);
            // The id is the step count from the current page. Going back from index 3, ids 1, 2
            // and 3 are entries 2, 1 and 0, and choosing id 2 calls goBackOrForward(-2).
            QuickActionPopup.Item item = new QuickActionPopup.Item(i + 1, text);
            if (aLink) {
                // For aLink the display order is reversed so the farthest entry comes first; each
                // id stays tied to its own entry.
                int index = size - 1 - i;
                popupItems[index] = item;

            } else {
                popupItems[i] = item;
            }
        }
        QuickActionPopup popup = new QuickActionPopup(aContext);
        popup.showList(popupItems, new QuickActionPopup.ItemClickListener() {
            @Override
            public void onItemClick(QuickActionPopup aPopup, int aIdNumber) {
                webView.goBackOrForward(aForward ? aIdNumber : -aIdNumber);
            }
        });
        if (aLink)
            popup.showAnchoredAt(aAnchor, 2, 9);
        else
            popup.showBelowAnchor(aAnchor);
        return true;
    }

    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    public boolean canGoForward() {
        return webView != null && webView.canGoForward();
    }

    public Bitmap captureBitmap() {
        return webView != null ? webView.captureBitmap(pageScale) : null;
    }

    public void destroy() {
        if (webView != null) {
            ViewFactory.stop(webView);
            // Stops loading before destroying, then nulls the field so later calls become no-ops.
            ViewFactory.destroy(webView);
            webView = null;
        }
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public String getPageTitle() {
        return webView != null ? webView.getTitle() : null;
    }

    public String getPageUrl() {
        return webView != null ? webView.getUrl() : null;
    }

    public WebView getWebView() {
        return webView;
    }

    public void goBack() {
        if (webView != null)
            webView.goBack();
    }

    public void goForward() {
        if (webView != null)
            webView.goForward();
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public boolean isDesktopMode() {
        return desktopMode;
    }

    public boolean hasWebView() {
        return webView != null;
    }

    public boolean loadUrl(String aUrl) {
        if (webView != null) {
            currentUrl = aUrl;
            webView.loadUrl(aUrl);
            return true;
        } else {
            return false;
        }
    }

    public void pause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    public void resume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    public void reload() {
        if (webView != null)
            webView.reload();
    }

    public boolean setDesktopMode(boolean aEnabled) {
        final boolean oldEnabled = desktopMode;
        // Returns true only on a change, after applying the new settings to the view if there is
        // one.
        if (aEnabled != oldEnabled) {
            desktopMode = aEnabled;
            applyDesktopMode();
            return true;
        } else {
            return false;
        }
    }

    public void setMaxCaptureBytes(long aSize) {
        if (webView != null)
            webView.setMaxCaptureBytes(aSize);
    }

    private static class CaptureWebView extends WebView {
        private long maxCaptureBytes = -1;

        public CaptureWebView(Context context) {
            super(context);
        }

        // 把一个WebView控件的内容截成一个Bitmap对象
        public Bitmap captureBitmap(float aPageScale) {
            Context context = getContext();
            // Height comes from the content height converted with dpToPx, and width keeps the
            // ratio of the scroll ranges. Example: ranges 2160 by 4320 with a content height that
            // dpToPx turns into 3000 give 1500 wide.
            int computedWidth = computeHorizontalScrollRange();
            int computedHeight = computeVerticalScrollRange();
            int contentHeight = DisplayUtils.dpToPx(context, getContentHeight());
            int destHeight = contentHeight;
            int destWidth;
            if (computedHeight <= 0)
                destWidth = 0;
            else
                destWidth = (int) ((long) computedWidth * destHeight / computedHeight);
            // Unknown sizes fall back to the view's own size, but never below 256.
            if (destWidth <= 0)
                destWidth = Math.max(getWidth(), 256);
            if (destHeight <= 0)
                destHeight = Math.max(getHeight(), 256);

            // 超过上限时按比例缩小，限制截图的像素数
            float scale = 1f;
            // Shrinks both sides by the square root of the ratio, so the pixel count fits the cap:
            // a cap of 1,000,000 with 1500 by 3000 gives a scale of about 0.471 and a size of 707
            // by 1414.
            if (maxCaptureBytes > 0 && (long)destWidth * destHeight > maxCaptureBytes) {
                scale = (float) Math.sqrt((float) maxCaptureBytes / ((long) destWidth * destHeight));
                destWidth = (int) (scale * destWidth);
                destHeight = (int) (scale * destHeight);
            }
            // Density 3 and page scale 6 give 0.5, so a zoomed page is drawn as at its starting
            // scale; this factor is combined with the cap scale.
            float scaleDown = DisplayUtils.getDensity(context) / aPageScale;
            float finalScale = scale * scaleDown;
            Logger.debug(this, "capturePage: scale=" + scale + ",webViewScale=" + aPageScale + ",scaleDown=" + scaleDown + ",finalScale=" + finalScale);

            Bitmap bitmap = BitmapCanvasUtils.createBitmap(destWidth, destHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.scale(finalScale, finalScale);
            onDraw(canvas);
            BitmapCanvasUtils.releaseCanvas(canvas);

            return bitmap;
        }

        public void setMaxCaptureBytes(long aImageBytes) {
            // Stores one eighth of the given byte size as the width-times-height cap. Values below
            // 8, including zero and negatives, leave the cap at zero or below, which captureBitmap
            // treats as no cap.
            maxCaptureBytes = aImageBytes / 8;
        }

        @Override
        public void onAttachedToWindow() {
            super.onAttachedToWindow();
            ViewFactory.onViewAttached(this);
        }
    }

}
