/*
 * Stand-in for Android itself: the host runner that starts the app in Robolectric as a phone would, and no more.
 *   <url> [title]            launch the launcher activity with key_param_url (and key_param_title), then read
 *                            commands from standard input (see HostSession)
 *   --main <class> [args]    run a library example's main inside the same host
 */
package host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class Host {

    public static void main(String[] args) {
        System.setProperty("host.args", String.join("\u0001", args));
        Result result = new JUnitCore().run(HostSession.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
