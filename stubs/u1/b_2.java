// Stands in for the ads SDK's InitializationStatus. Carries nothing.
package u1;

public class b_2 {
}
