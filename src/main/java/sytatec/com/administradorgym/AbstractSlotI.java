/*
 * Declares an empty abstract class with no members.
 */
package sytatec.com.administradorgym;

public abstract class AbstractSlotI
{
}
