/*
 * Abstract class without members; subclasses inherit no fields or methods.
 */
package sytatec.com.administradorgym;

public abstract class CobroItem {
}
