/* Stand-in for the Godlike share SDK (see f_2): a web page share: a title, b summary, c thumbnail bytes, d url. */
package e.e.f;

public class i_2 {
    public String a;
    public String b;
    public byte[] c;
    public String d;
}
