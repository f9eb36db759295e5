/*
 * Stand-in for the image-picker library (see a.java): the selection's options, and a(requestCode) that starts the
 * system's pick of images for a result.
 */
package e.h.a;

import android.content.Intent;

import e.h.a.l.b;

import java.util.Set;

public final class c {

    private final a selection;
    private final Set<e.h.a.b> types;
    private int maxSelectable = 1;

    c(a selection, Set<e.h.a.b> types) {
        this.selection = selection;
        this.types = types;
    }

    public c b(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    // The options below (numbering, theme, capture, single type, orientation, thumbnail scale, engine, originals)
    // belong to the library's own screen; the system's picker has none of them.

    public c a(boolean countable) {
        return this;
    }

    public c d(int themeId) {
        return this;
    }

    public c b(boolean enable) {
        return this;
    }

    public c c(boolean showSingleMediaType) {
        return this;
    }

    public c c(int orientation) {
        return this;
    }

    public c a(float thumbnailScale) {
        return this;
    }

    public c a(b imageEngine) {
        return this;
    }

    public void a(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        String[] mimeTypes = new String[types.size()];
        int i = 0;
        for (e.h.a.b type : types) {
            mimeTypes[i++] = type.mimeType;
        }
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        selection.activity.startActivityForResult(intent, requestCode);
    }
}
