/*
 * Stand-in for the image-picker library (see ../a.java): its image engine. The system's picker shows the images
 * here, so it loads none itself.
 */
package e.h.a.l;

public final class b {

    public static b a() {
        return new b();
    }
}
