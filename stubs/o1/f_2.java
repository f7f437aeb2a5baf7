// Stands in for the ads SDK's AdRequest and its Builder (a_2; c() builds). Carries nothing.
package o1;

public class f_2 {
    public static class a_2 {
        public f_2 c() {
            return new f_2();
        }
    }
}
