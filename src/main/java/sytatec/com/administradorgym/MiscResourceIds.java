package sytatec.com.administradorgym;

/**
 * Constantes para identificadores de recursos misceláneos.
 */
public abstract class MiscResourceIds {

    /**
     * Must equal the compiled resource id it names; the field is not final.
     */
    public static int miscResource = 2131558402;
}
