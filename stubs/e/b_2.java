// Stands in for androidx.activity's ActivityResultCallback: handed the result (an e.a_2).
package e;

public interface b_2 {
    void a(Object result);
}
