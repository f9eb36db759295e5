/*
 * Stand-in for Android itself (see Host): the phone gives the device an id (Settings.Secure.ANDROID_ID) before the
 * app's Application starts, as a phone has one from its first boot. Named in robolectric.properties.
 */
package host;

import android.provider.Settings;

import app.AppContextProvider;

import java.security.SecureRandom;

public class HostApplication extends AppContextProvider {

    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID,
                String.format("%016x", new SecureRandom().nextLong()));
        super.onCreate();
    }
}
