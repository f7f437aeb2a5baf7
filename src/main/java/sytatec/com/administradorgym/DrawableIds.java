package sytatec.com.administradorgym;

/**
 * Constantes para identificadores de drawables/recursos.
 */
public abstract class DrawableIds {
    /**
     * Values must equal the compiled drawable ids; none of them are final.
     */
    public static int iconLogo = 2131165320;
    public static int iconMenu = 2131165321;
    public static int iconSearch = 2131165322;
    public static int placeholderImage = 2131165352;   // Imagen provisional mientras carga la foto
    public static int imageEmpty = 2131165407;
    public static int iconDefault = 2131165482;
    public static int logoDefault = 2131165483;   // Logo por defecto del ticket
}
