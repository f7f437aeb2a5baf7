// Stands in for the ads SDK's OnInitializationCompleteListener.
package u1;

public interface c_2 {
    void a(b_2 status);
}
