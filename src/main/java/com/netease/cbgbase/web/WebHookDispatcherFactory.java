/*
 * Keeps a list of HookProviders on the instance that getInstance returns. Each new
 * WebHookDispatcher gets one listener per provider, in registration order, ahead of any listeners
 * the caller adds later.
 */
package com.netease.cbgbase.web;

import android.webkit.WebView;

import com.netease.cbgbase.web.e.WebCallback;

import app.util.LazySingleton;

import java.util.ArrayList;
import java.util.List;

public final class WebHookDispatcherFactory {

    private static LazySingleton<WebHookDispatcherFactory> instance = new LazySingleton<WebHookDispatcherFactory>() {
        @Override
        protected WebHookDispatcherFactory create() {
            return new WebHookDispatcherFactory();
        }
    };

    public static WebHookDispatcherFactory getInstance() {
        return instance.get();
    }

    /**
     * A plain ArrayList: a provider registered later affects only dispatchers created after it.
     */
    private List<HookProvider> providers = new ArrayList<>();

    public WebHookDispatcherFactory() {
    }

    public void registerProvider(HookProvider provider) {
        providers.add(provider);
    }

    public WebHookDispatcher createDispatcher() {
        // The cast selects the WebView overload, so providers receive null as their view.
        return createDispatcher((WebView) null);
    }

    public WebHookDispatcher createDispatcher(WebView webView) {
        WebHookDispatcher dispatcher = new WebHookDispatcher();
        for (HookProvider hookProvider : providers) {
            try {
                dispatcher.addListener(hookProvider.createListener(webView));
            } catch (Error error) {
                error.printStackTrace();
            }
        }
        return dispatcher;
    }

    public interface HookProvider {
        public WebCallback createListener(WebView view);
    }

}
