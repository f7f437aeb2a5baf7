// Stands in for the upload service's status delegate; the app overrides nothing in it.
package o4;

public interface l_2 {
}
