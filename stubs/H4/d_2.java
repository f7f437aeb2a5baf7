// Stands in for the REST client's Callback: b(call, response) answered, a(call, error) failed.
package H4;

public interface d_2 {
    void b(b_2 call, F_2 response);

    void a(b_2 call, Throwable t);
}
