// Stands in for the REST client's Gson converter factory; the calls here read no body, so it
// carries nothing.
package I4;

public class a_2 {
    public static a_2 f() {
        return new a_2();
    }
}
