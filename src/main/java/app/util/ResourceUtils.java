/*
 * Resolves colour resources through an application context that is fetched from AppContextProvider
 * on first use and cached in a static field.
 */
package app.util;

import android.content.Context;

import androidx.annotation.ColorRes;

import app.AppContextProvider;

public class ResourceUtils {

    private static Context appContext;

    private static Context getAppContext() {
        if (appContext == null) {
            appContext = AppContextProvider.getContext();
        }
        return appContext;
    }

    public static int getColor(@ColorRes int colorRes) {
        return getAppContext().getResources().getColor(colorRes);
    }

}
