// Stand-in for the store's billing service, which can't be had here: a purchase answers unpaid
// unless a test's own call to setPagadoParaPruebas(true) makes it answer paid.
package facturacion;

public class TiendaSuscripciones {
    private static boolean pagado = false;

    /** For tests only: nothing in the app calls this. */
    public static void setPagadoParaPruebas(boolean valor) {
        pagado = valor;
    }

    /** Buys the subscription; true only when the purchase was paid. */
    public static boolean comprarSuscripcion() {
        return pagado;
    }
}
