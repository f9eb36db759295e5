/* Stand-in for the Godlike share SDK under the names the app calls (not served by any registry): its answer handler. */
package e.e.f;

public interface k {
    void a(d_2 resp);
}
