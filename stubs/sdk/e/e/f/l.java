/* Stand-in for the Godlike share SDK (see f_2): the API the app calls. */
package e.e.f;

import android.content.Intent;

public interface l {
    boolean registerApp(String appId);

    /** Whether the Godlike app is installed. */
    boolean a();

    /** Sends the request to the Godlike app. */
    boolean a(n req);

    /** Reads the Godlike app's answer. */
    boolean a(Intent intent, k handler);
}
