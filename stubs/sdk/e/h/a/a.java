/*
 * Stand-in for the image-picker library the app bundles under these names (not served by any registry): only the
 * members the app calls. a(Activity) starts a selection whose creator starts the system's multiple-image pick;
 * a(Intent) reads the picked images from its result.
 */
package e.h.a;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class a {

    final Activity activity;

    private a(Activity activity) {
        this.activity = activity;
    }

    public static a a(Activity activity) {
        return new a(activity);
    }

    /** The picked images of a result, or null when there is none. */
    public static List<Uri> a(Intent data) {
        if (data == null) {
            return null;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    /** A creator for a selection of the given types. */
    public c a(Set<b> types) {
        return new c(this, types);
    }
}
