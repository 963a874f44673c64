/*
 * Hosts a web page that can drive NFC. The page gets a BaseJsHandler under the name native, and
 * the activity binds NfcResolveService on create and unbinds it on destroy. Page requests arrive
 * as NfcEvent objects: type 0 turns foreground NFC dispatch on and remembers the page's
 * parameters, type 1 turns it off, and type 2 writes data through the service. Tags delivered to
 * onNewIntent go to the service, and the remembered callback is then answered with code 0. Each
 * answer is built as a JsCallEvent and loaded into the web view.
 */
package com.cydalin.android.truck.manager.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.entity.NfcCallbackEntity;
import com.cydalin.android.truck.manager.entity.NfcJsInitEntity;
import com.cydalin.android.truck.manager.event.JsCallEvent;
import com.cydalin.android.truck.manager.event.NfcEvent;
import com.cydalin.android.truck.manager.service.NfcResolveService;
import com.cydalin.android.truck.manager.utils.BaseJsHandler;
import com.cydalin.android.truck.manager.utils.JsonUtils;
import com.cydalin.android.truck.manager.utils.NfcForegroundUtils;
import com.cydalin.android.truck.manager.utils.ThirdPartyJsHandler;
import com.cydalin.android.truck.manager.utils.WebJsHandler;
import com.umeng.analytics.MobclickAgent;

/**
 * Need token.
 */
public class PluginWebViewActivity extends ThirdPartyWebPageActivity
{
    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected, so each use in
     * this class checks it first.
     */
    private NfcResolveService    nfcService;

    private ServiceConnection        serviceConnection;

    // the page's enableNfc params: each card tapped is told to its callback
    private String nfcParams;

    private static final String TAG = "PluginWebViewActivity";

    @Override
    protected WebJsHandler getWebHelper()
    {
        return getPluginBridge();
    }

    @Override
    protected ThirdPartyJsHandler getThirdPartyJsHandler()
    {
        return getPluginBridge();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        bindNfcService();
    }

    @Override
    protected void loadPage()
    {
        webView.addJsInterface(jsBridge, "native");

        webView.loadUrl(headerTitle);
    }

    /**
     * Creates the bridge on the first call and returns the same one afterwards, so getWebHelper
     * and getThirdPartyJsHandler share one handler; the cast expects any jsBridge set elsewhere to
     * be a BaseJsHandler.
     */
    protected BaseJsHandler getPluginBridge()
    {
        if (jsBridge == null)
        {
            jsBridge = new BaseJsHandler(this, webView, getSupportFragmentManager());
        }

        return (BaseJsHandler) jsBridge;
    }

    /**
     * Does nothing for a null or empty url. Otherwise it flags the page as needing a token and
     * adds the analytics page name only when asked. It records the analytics event, if an id is
     * given, before the activity starts.
     */
    public static void start(Context context,
                             String url,
                             String title,
                             String umengPageEventId,
                             boolean isUmengNeeded)
    {
        if (!TextUtils.isEmpty(url))
        {
            Intent intent = new Intent(context, PluginWebViewActivity.class);
            intent.putExtra("PAGE_URL", url);
            intent.putExtra("TITLE_VALUE", title);
            intent.putExtra("need_token", true);

            if (isUmengNeeded)
            {
                intent.putExtra("umeng_page_name",
                                context.getString(R.string.page_name_message_center_plug));
            }

            if (!TextUtils.isEmpty(umengPageEventId))
            {
                MobclickAgent.onEvent(context, umengPageEventId);
            }
            context.startActivity(intent);
        }
    }

    public void onEventMainThread(NfcEvent data)
    {
        if (data != null)
        {
            switch (data.getType())
            {
                // Enable keeps the raw params so later tag reads in onNewIntent reach the same
                // callback, then acknowledges at once.
                case 0:
                {
                    NfcForegroundUtils.enable(this);
                    nfcParams = data.getData();

                    dispatchNfcInit(data.getData());
                }
                    break;
                case 1:
                {
                    // Disable also acknowledges, using the params sent with this event; the stored
                    // params stay as they were.
                    NfcForegroundUtils.disable();

                    dispatchNfcInit(data.getData());
                }
                    break;
                case 2:
                {
                    // Writes that arrive before the service is bound are dropped without a reply.
                    if (nfcService != null)
                    {
                        nfcService.writeData(data.getData());
                    }
                }
                    break;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // An intent without a tag, or one arriving before the service is bound, is ignored.
        if (tag != null && nfcService != null)
        {
            nfcService.resolve(tag);
            // If no enable request has come yet, nfcParams is null and dispatchNfcInit sends
            // nothing.
            dispatchNfcInit(nfcParams);
        }
    }

    /**
     * Parses params as an NfcJsInitEntity and, when that works, sends its callback a result whose
     * code is 0. Empty params or JSON that does not parse produce no call. The event is handled
     * directly on the current thread, not posted.
     */
    private void dispatchNfcInit(String params)
    {
        if (!TextUtils.isEmpty(params))
        {
            NfcJsInitEntity source = JsonUtils.fromJsonQuietly(params,
                                                        NfcJsInitEntity.class);
            if (source != null)
            {
                JsCallEvent data = new JsCallEvent();
                data.setCallBack(source.getCallBack());
                NfcCallbackEntity<Object> callbackEntity = new NfcCallbackEntity<>();
                callbackEntity.setCode(0);
                data.setData(callbackEntity);

                onEventMainThread(data);
            }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Releases the binding made in onCreate, using the same connection object.
        unbindService(serviceConnection);
    }

    /**
     * Builds a call from the callback name and the JSON of the data via BaseJsHandler.getJsMethod
     * and loads it into the web view.
     */
    public void onEventMainThread(JsCallEvent data)
    {
        if (data != null)
        {
            webView.loadUrl(BaseJsHandler.getJsMethod(data.getCallBack(),
                                                JsonUtils.toJson(data.getData())));
        }
    }

    private void bindNfcService()
    {
        serviceConnection = new ServiceConnection()
        {

            public void onServiceConnected(ComponentName className, IBinder service)
            {
                // Expects the binder to be the service's LocalBinder, which hands back the service
                // object in this process.
                nfcService = ((NfcResolveService.LocalBinder) service).getService();
            }

            public void onServiceDisconnected(ComponentName className) {
                nfcService = null;
            }
        };

        Intent intent = new Intent(this, NfcResolveService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }
}
