/* Stand-in for the Godlike share SDK (see f_2): an answer; a is its code (0 done, -2 cancelled, -3 failed, -5 unsupported). */
package e.e.f;

public class d_2 {
    public int a;
}
