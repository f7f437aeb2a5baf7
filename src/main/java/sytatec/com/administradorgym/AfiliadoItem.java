/*
 * Abstract class with no members; subclasses inherit nothing from it.
 */
package sytatec.com.administradorgym;

public abstract class AfiliadoItem {
}
