/*
 * Base for objects that a WebView exposes to page JavaScript. Its bridge methods let a page keep
 * key-value storage in StorageUtils under the page URL, dial digit-only numbers, show a text
 * prompt, open new pages or browser links, and start code scans. UI work is posted to the
 * activity's UI thread or handed to EventBus events for the host screen. The page URL must be read
 * on the UI thread, so the synchronous getStorageItem blocks on a semaphore until it is read.
 * promptCallBack and getJsMethod build javascript: URLs that call back into the page.
 */
package com.cydalin.android.truck.manager.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.entity.PageJumpEntity;
import com.cydalin.android.truck.manager.event.FinishActivityEvent;
import com.cydalin.android.truck.manager.event.GoBackEvent;
import com.cydalin.android.truck.manager.event.JsPageEvent;
import com.cydalin.android.truck.manager.event.PromptEvent;
import com.cydalin.android.truck.manager.event.ScanEvent;
import com.cydalin.android.truck.manager.net.entity.BrowserLinkEntity;
import com.cydalin.android.truck.manager.net.entity.PromptEntity;
import com.cydalin.android.truck.manager.storage.StorageUtils;
import com.cydalin.android.truck.manager.ui.ExternalWebViewActivity;
import com.cydalin.android.truck.manager.view.InputDialog;
import com.cydalin.android.truck.manager.view.WebLinkDialog;

import java.io.IOException;
import java.util.concurrent.Semaphore;
import java.util.regex.Pattern;

/**
 * Webview中js函数的接口处理逻辑
 */
public abstract class WebJsHandler {
    private static final String TAG = "BaseJsHandler";
    // Web中注入js变量的开头前缀
    public static final String HANDLER_PREFIX = "native";
    // prompt的回调格式
    protected static final String PROMPT_CALLBACK_FORMAT = "javascript:remote.setPrompt('%s')";
    // 调用js方法的语句格式
    private static final String JS_METHOD_FORMAT = "javascript:%1$s('%2$s')";
    // 测试电话号码是否全部为数字
    protected Pattern digitsPattern = Pattern.compile("\\d+?");

    protected WebView webView;
    protected Activity activity;
    /**
     * Used only by prompt; when it is null, the prompt is logged and not shown.
     */
    protected android.support.v4.app.FragmentManager fragmentManager;

    public WebJsHandler(Activity activity, WebView webView, android.support.v4.app.FragmentManager fragmentManager) {
        this.activity = activity;
        this.webView = webView;
        this.fragmentManager = fragmentManager;
    }

    /**
     * 存储kv到localStorage中
     */
    @JavascriptInterface
    public void setStorageItem(final String param) {
        // Bridge calls arrive off the UI thread, so the URL lookup and the write are posted there
        // and happen after this method returns.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The URL is read when the runnable runs, so it is the page loaded at that moment;
                // an empty URL skips the write.
                String url = getUrl(webView, false);
                if (!TextUtils.isEmpty(url)) {
                    StorageUtils.setItem(activity, url, param);
                }
            }
        });
    }

    /**
     * 从localStorage中获取指定key的值
     *
     * @param key String
     */
    @JavascriptInterface
    public String getStorageItem(String key) {
        // Must return its value to the page directly, so it reads the URL through the blocking
        // path of getUrl. It returns null when the URL is empty.
        String storageValue = null;
        String url = getUrl(webView, true);
        if (!TextUtils.isEmpty(url)) {
            storageValue = StorageUtils.getItem(activity, url, key);
        }
        return storageValue;
    }

    /**
     * 删除指定的localStorage
     */
    @JavascriptInterface
    public void removeStorageItem(final String param) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String url = getUrl(webView, false);
                if (!TextUtils.isEmpty(url)) {
                    StorageUtils.removeItem(activity, url, param);
                }
            }
        });
    }

    /**
     * 删除所有缓存
     */
    @JavascriptInterface
    public void clearStorage() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String url = getUrl(webView, false);
                if (!TextUtils.isEmpty(url)) {
                    StorageUtils.clear(activity, url);
                }
            }
        });
    }

    /**
     * 获取WebView的url（WebView.getUrl()必须在ui线程中被调用）
     */
    protected String getUrl(final WebView webView, boolean fromOtherThread) {
        // With fromOtherThread false it calls getUrl directly, so the caller must already be on
        // the UI thread.
        String url;
        if (fromOtherThread) {
            // WebView.getUrl()必须在ui线程中被调用，其它线程中调用需要通过信号量等待ui线程中方法获取url的结果
            final String[] urls = new String[1];
            // When called on the UI thread, runOnUiThread runs the runnable at once, so the permit
            // is released before acquire and nothing blocks.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    urls[0] = webView.getUrl();
                    // Releasing after the assignment ensures the waiting thread sees the stored
                    // URL once acquire returns.
                    semaphore.release();
                }
            });
            try {
                // The semaphore starts with no permits, so this waits until the UI runnable has
                // stored the URL and released one.
                semaphore.acquire();
            } catch (InterruptedException e) {
                LogUtils.error(getLogTag(), e);
                semaphore.release();
            }
            url = urls[0];
        } else {
            url = this.webView.getUrl();
        }
        return url;
    }

    // 用于在js线程中获取WebView的url
    Semaphore semaphore = new Semaphore(0);

    /**
     * 输入phone信息调用系统打电话的功能
     */
    @JavascriptInterface
    public void makePhoneCall(String phone) {
        // matches requires the whole string to be digits: "12345" dials, while "+12345" or
        // "123-45" is ignored without feedback.
        if (digitsPattern.matcher(phone).matches()) {
            AppUtils.callPhone(activity, phone);
        }
    }

    /**
     * 显示输入对话框给用户随意输入文字
     *
     * @param param PromptEntity的json字符串
     */
    @JavascriptInterface
    public void prompt(final String param) {
        // An empty param shows nothing, and JSON that fails to parse is logged through the
        // IOException handler.
        if (!TextUtils.isEmpty(param)) {
            try {
                PromptEntity promptText = JsonUtils.fromJson(param, PromptEntity.class);
                // 默认文字、标题、提示文字
                final InputDialog dialog =
                        InputDialog.newInstance(promptText.getDefaultText(),
                                promptText.getTitle(), promptText.getHint());
                // 最大输入长度
                dialog.setMaxLength(promptText.getMaxLength());
                // 确定点击事件
                dialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PromptEvent promptEvent = new PromptEvent();
                        // The entered text is delivered only as a PromptEvent on the default
                        // EventBus; the negative button below dismisses without posting.
                        promptEvent.setResult(dialog.getInputText());
                        de.greenrobot.event.EventBus.getDefault().post(promptEvent);
                        dialog.dismiss();
                    }
                });
                dialog.setNegativeListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                if (fragmentManager != null) {
                    dialog.show(fragmentManager, "InputDialog");
                } else {
                    LogUtils.debug(getLogTag(), "failed to get fragmentManager");
                }
            } catch (IOException e) {
                LogUtils.error(getLogTag(), e);
            }
        }
    }

    /**
     * 后退
     */
    @JavascriptInterface
    public void goBack() {
        // 通过EventBus发送后退事件
        final GoBackEvent goBackEvent = new GoBackEvent();
        // Only posts the event; a subscriber on the default EventBus performs the navigation.
        de.greenrobot.event.EventBus.getDefault().post(goBackEvent);
    }

    /**
     * 关闭当前界面
     */
    @JavascriptInterface
    public void closeCurrentPage() {
        FinishActivityEvent finishEvent = new FinishActivityEvent();
        de.greenrobot.event.EventBus.getDefault().post(finishEvent);
    }
    /**
     * 更新界面标题
     *
     * @param title 标题信息的json字符串
     */
    @JavascriptInterface
    public void initTopbarTitle(String title) {
        // Null or unparseable JSON is ignored; the event carries this handler as its source.
        JsPageEvent jsPageEvent = JsonUtils.fromJsonQuietly(title, JsPageEvent.class);
        // 通过EventBus转发处理
        if (jsPageEvent != null) {
            jsPageEvent.setSource(this);
            de.greenrobot.event.EventBus.getDefault().post(jsPageEvent);
        }
    }

    /**
     * 开启一个新的WebView
     *
     * @param param "{\"url\":\"url\",\"title\":\"title\"}"
     */
    @JavascriptInterface
    public void startNewPage(final String param) {
        if (!TextUtils.isEmpty(param)) {
            // Nothing opens unless param parses and has a non-empty url; the title may be null.
            PageJumpEntity pageJumpEntity = JsonUtils.fromJsonQuietly(param, PageJumpEntity.class);
            if (pageJumpEntity != null) {
                String url = pageJumpEntity.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    // 从js调用的地方来进行外部url的加载
                    ExternalWebViewActivity.openExternalPage(activity, url, pageJumpEntity.getTitle(), null, false);
                }
            }
        }
    }

    /**
     * 接收js发送的日志，不做处理
     */
    @JavascriptInterface
    public void log(final String param) {
    }

    /**
     * 打开浏览器访问链接
     *
     * @param param BrowserLinkEntity的json字符串
     */
    @JavascriptInterface
    public void jumpToBrowser(String param) {
        // A missing or empty showDialog, or "1", asks the user first; any other value opens the
        // link directly.
        final BrowserLinkEntity browserLinkEntity = JsonUtils.fromJsonQuietly(param, BrowserLinkEntity.class);
        if (browserLinkEntity != null) {
            String displayDialog = browserLinkEntity.getShowDialog();
            final String linkUrl = browserLinkEntity.getLinkUrl();
            if ("1".equals(displayDialog) || TextUtils.isEmpty(displayDialog)) {
                WebLinkDialog webLinkDialog = WebLinkDialog.newInstance(
                        activity.getString(R.string.label_open_browser_link));
                webLinkDialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openInBrowser(linkUrl);
                    }
                });
                // The cast requires the activity to be a FragmentActivity; this dialog does not
                // use the fragmentManager field.
                webLinkDialog.show(((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager(), "WebLinkDialog");
            } else {
                // 使用外部浏览器打开链接
                openInBrowser(linkUrl);
            }
        }
    }

    /**
     * 在外部浏览器中打开链接
     *
     * @param linkUrl String
     */
    protected void openInBrowser(String linkUrl) {
        // With component and selector cleared, the VIEW intent is resolved only through intent
        // filters, and the BROWSABLE category limits it to activities that accept links from a
        // browser.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(linkUrl));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        activity.startActivity(intent);
    }

    /**
     * 生成prompt结果的回调语句
     *
     * @param result String
     */
    public String promptCallBack(String result) {
        // Backslashes are doubled first so the backslashes added by the later replacements stay
        // single. Quotes become \x27 so they cannot end the literal, and % becomes \x25 so the
        // javascript: URL is not percent-decoded. For example, it's 50% becomes
        // javascript:remote.setPrompt('it\x27s 50\x25'), and a null result formats as the text
        // null.
        String escaped = result == null ? null : result.replace("\\", "\\\\").replace("'", "\\x27")
                .replace("%", "\\x25").replace("\n", "\\n").replace("\r", "\\r");
        return String.format(PROMPT_CALLBACK_FORMAT, escaped);
    }

    /**
     * 扫描二维码
     *
     * @param empty String
     */
    @JavascriptInterface
    public void scanQRCode(String empty) {
        // The argument is parsed as ScanEvent JSON and posted only when parsing succeeds.
        ScanEvent scanEvent = JsonUtils.fromJsonQuietly(empty, ScanEvent.class);
        if (scanEvent != null) {
            de.greenrobot.event.EventBus.getDefault().post(scanEvent);
        }
    }

    /**
     * 调用方法，使用 info 作为参数
     *
     * @param method String
     * @param info   String
     * @return String
     */
    public static String getJsMethod(String method, String info) {
        // Uses positional arguments: getJsMethod("onScan", "abc") gives javascript:onScan('abc').
        // info is inserted as is, so, unlike in promptCallBack, a quote or backslash in it changes
        // the generated script.
        return String.format(JS_METHOD_FORMAT, method, info);
    }

    /**
     * 获取日志tag
     *
     * @return String
     */
    protected abstract String getLogTag();
}
