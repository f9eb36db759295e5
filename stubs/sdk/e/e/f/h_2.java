/* Stand-in for the Godlike share SDK (see f_2): an image share, by file paths or image bytes, with its text. */
package e.e.f;

import java.util.List;

public class h_2 {
    List<String> paths;
    List images;
    String text;

    public void b(List<String> paths) {
        this.paths = paths;
    }

    public void a(List images) {
        this.images = images;
    }

    public void a(String text) {
        this.text = text;
    }
}
