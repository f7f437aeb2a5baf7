// Stands in for the ads SDK's FullScreenContentCallback: b() dismissed, c() failed to show, e() shown.
package o1;

public abstract class j_2 {
    public void b() {}

    public void c(a_2 adError) {}

    public void e() {}
}
