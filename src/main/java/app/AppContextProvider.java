/*
 * At start-up stores the application context in a static field for getContext, gives it to
 * SystemBridge, registers three handlers on that bridge and installs it as a bridge module. It
 * then registers two web hook providers, each building a new callback for every WebView asked
 * about. getContext returns null until onCreate has run.
 */
package app;

import android.app.Application;
import android.content.Context;
import android.webkit.WebView;

import app.jsbridge.JsBridgeWebClient;
import app.jsbridge.core.JsBridgeModule;
import app.jsbridge.system.SystemBridge;

import com.netease.cbgbase.web.WebHookDispatcherFactory;
import com.selvaren.pets.download.DownloadFileHandler;
import com.selvaren.pets.picker.AudioPicker;
import com.selvaren.pets.picker.MultiImagePicker;
import com.netease.cbgbase.web.e.ExternalLinkWebClient;
import com.netease.cbgbase.web.e.WebCallback;

/**
 * The application; holds its context for code that has none at hand, and joins the web hooks and the JS bridge.
 */
public class AppContextProvider extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context lives as long as the process, so holding it statically keeps no
        // screen alive.
        context = getApplicationContext();
        SystemBridge.INSTANCE.initParams(context);
        SystemBridge.INSTANCE.register(new AudioPicker());
        SystemBridge.INSTANCE.register(new MultiImagePicker());
        SystemBridge.INSTANCE.register(new DownloadFileHandler());
        // Installed after its handlers are registered, so the module is complete when a page first
        // finds it by its path.
        JsBridgeModule.install(SystemBridge.INSTANCE);
        // Each provider makes a fresh callback per WebView rather than sharing one.
        WebHookDispatcherFactory.getInstance().registerProvider(new WebHookDispatcherFactory.HookProvider() {
            @Override
            public WebCallback createListener(WebView view) {
                return new ExternalLinkWebClient();
            }
        });
        WebHookDispatcherFactory.getInstance().registerProvider(new WebHookDispatcherFactory.HookProvider() {
            @Override
            public WebCallback createListener(WebView view) {
                return new JsBridgeWebClient();
            }
        });
    }

    public static Context getContext() {
        return context;
    }
}
