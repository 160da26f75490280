/*
 * Loads a local editor page into a WebView and sends each command as a call on the page's RE
 * object. The edited HTML comes back through the onChange bridge into contents. Calls made before
 * the page has finished loading are held in pending, and onPageFinished runs them once it sets
 * ready, so setHtml or setHint may be called right after construction.
 */
package com.dorsabex.htmusic.projectmodule.richtml;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

/**
 * A rich text editor in a WebView: the page assets/editor/rich_editor.html holds an editable block, and its
 * script hands the HTML back on every change. Pictures, links and audio are inserted where the cursor is.
 */
public class RichEditorNew extends WebView {
    private static final String PAGE = "file:///android_asset/editor/rich_editor.html";
    private String contents;
    private boolean ready;
    /**
     * Holds the scripts queued before ready. Each one ends with a semicolon, so joining them end
     * to end still forms one script, which runs them in call order.
     */
    private final StringBuilder pending = new StringBuilder();

    public RichEditorNew(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public RichEditorNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void onChange(String html) {
                // The page's script calls this through the JavaScript bridge, which runs on a
                // thread other than the UI thread.
                contents = html;
            }
        }, "RichEditor");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                ready = true;
                if (pending.length() > 0) {
                    evaluateJavascript(pending.toString(), null);
                    pending.setLength(0);
                }
            }
        });
        loadUrl(PAGE);
    }

    public String getHtml() {
        return contents;
    }

    public void setHtml(String html) {
        // contents is set at once, so getHtml returns the new HTML even while the call still waits
        // in pending.
        contents = html;
        run("RE.setHtml(" + quote(html == null ? "" : html) + ");");
    }

    public void setHint(String hint) {
        run("RE.setPlaceholder(" + quote(hint) + ");");
    }

    public void insertImage(String url, String alt, String style) {
        run("RE.insertImage(" + quote(url) + "," + quote(alt) + "," + quote(style) + ");");
    }

    public void insertLink(String href, String title) {
        run("RE.insertLink(" + quote(href) + "," + quote(title) + ");");
    }

    public void insertAudio(String url, String attrs) {
        run("RE.insertAudio(" + quote(url) + "," + quote(attrs) + ");");
    }

    private void run(String script) {
        if (ready) {
            evaluateJavascript(script, null);
        } else {
            pending.append(script);
        }
    }

    private static String quote(String text) {
        // JSONObject.quote wraps the text in double quotes and escapes quotes, backslashes and
        // control characters, which turns it into a JavaScript string literal. A null text becomes
        // an empty literal.
        return JSONObject.quote(text);
    }
}
