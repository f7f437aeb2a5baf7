// Stands in for androidx.activity's StartActivityForResult contract. Carries nothing.
package f;

public class c_2 {
}
