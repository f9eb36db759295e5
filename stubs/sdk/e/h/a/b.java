/*
 * Stand-in for the image-picker library (see a.java): the media types a selection may hold.
 */
package e.h.a;

import java.util.EnumSet;
import java.util.Set;

public enum b {
    JPEG("image/jpeg"), PNG("image/png"), GIF("image/gif"), BMP("image/x-ms-bmp"), WEBP("image/webp");

    final String mimeType;

    b(String mimeType) {
        this.mimeType = mimeType;
    }

    /** Every image type. */
    public static Set<b> b() {
        return EnumSet.allOf(b.class);
    }
}
