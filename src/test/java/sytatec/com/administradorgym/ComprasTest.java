/*
 * Checks that the purchase screen subscribes the user only when the billing class reports a paid
 * purchase, switched through TiendaSuscripciones' test setter. The @After hook turns the switch
 * off again so later tests start unpaid.
 */
package sytatec.com.administradorgym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import facturacion.TiendaSuscripciones;

@RunWith(RobolectricTestRunner.class)
public class ComprasTest {

    @After
    public void sinPagar() {
        TiendaSuscripciones.setPagadoParaPruebas(false);
    }

    @Test
    public void onlyAPaidPurchaseSubscribesAndOpensSubscriberActions() throws Exception {
        Actividad_Compras_En_App compras = Pantallas.abrir(Actividad_Compras_En_App.class);
        TextView estado = compras.findViewById(R.id.compras_estado);
        assertEquals("Suscripción inactiva", estado.getText().toString());
        // An unpaid purchase leaves the suscrito preference unset (null) and the status text
        // unchanged.
        compras.findViewById(R.id.compras_comprar).performClick();
        assertEquals("La compra no se realizó, intente de nuevo", ShadowToast.getTextOfLatestToast());
        assertNull(Pantallas.preferencia("suscrito"));
        assertEquals("Suscripción inactiva", estado.getText().toString());

        // After the switch, the same button stores suscrito=si and updates the status text.
        TiendaSuscripciones.setPagadoParaPruebas(true);
        compras.findViewById(R.id.compras_comprar).performClick();
        assertEquals("Compra realizada, ya eres suscriptor", ShadowToast.getTextOfLatestToast());
        assertEquals("si", Pantallas.preferencia("suscrito"));
        assertEquals("Suscripción activa", estado.getText().toString());

        // Once subscribed, the login screen's register button opens the registration screen.
        IniciarSesion login = Pantallas.abrir(IniciarSesion.class);
        login.findViewById(ViewIds.loginRegistro).performClick();
        assertEquals(Actividad_Registro.class, Pantallas.siguiente(login).getClass());
    }
}
