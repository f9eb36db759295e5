package app;

import android.app.Application;
import android.content.Context;
import android.webkit.WebView;

import com.netease.cbgbase.web.WebHookDispatcherFactory;
import com.netease.cbgbase.web.e.ExternalLinkWebClient;
import com.netease.cbgbase.web.e.WebCallback;

/**
 * The application; holds its context for code that has none at hand, and adds the web hooks.
 */
public class AppContextProvider extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        WebHookDispatcherFactory.getInstance().registerProvider(new WebHookDispatcherFactory.HookProvider() {
            @Override
            public WebCallback createListener(WebView view) {
                return new ExternalLinkWebClient();
            }
        });
    }

    public static Context getContext() {
        return context;
    }
}
