/* Stand-in for the Godlike share SDK (see f_2): a share request; c is its content, d the scene (1 friend, 0 timeline). */
package e.e.f;

public class n {
    public Object c;
    public int d;
}
