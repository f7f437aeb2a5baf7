/*
 * Covers the home screen and the member record screen. It checks adding and editing members,
 * opening a member's charge, paid, overdue and card screens, and deleting a member along with
 * their payments. It also checks that unsaved or empty records are refused and that each home
 * button opens its screen. escribir fills the record form and saves it; filas counts the rows a
 * query returns from the app database; fila builds one list row straight from the adapter, so rows
 * can be read without a layout pass.
 */
package sytatec.com.administradorgym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InicioTest {

    /**
     * The phone is built from the id, for example 555-101; spinner position 0 stands for Si and 1
     * for No.
     */
    private static void escribir(Actividad_Afiliados ficha, String id, String nombre, String fecha, String activo) {
        ((EditText) ficha.findViewById(R.id.afiliados_id)).setText(id);
        ((EditText) ficha.findViewById(R.id.afiliados_nombres)).setText(nombre);
        ((EditText) ficha.findViewById(R.id.afiliados_telefono)).setText("555-" + id);
        ((EditText) ficha.findViewById(R.id.afiliados_fecha_pago)).setText(fecha);
        ((Spinner) ficha.findViewById(R.id.afiliados_activo)).setSelection("Si".equals(activo) ? 0 : 1);
        ficha.findViewById(R.id.afiliados_guardar).performClick();
    }

    private static int filas(String sql, String... args) {
        // The cursor is closed once it has been counted.
        Cursor c = new AdminDatabaseHelper(Pantallas.contexto()).getReadableDatabase().rawQuery(sql, args);
        int n = c.getCount();
        c.close();
        return n;
    }

    private static View fila(ListView lista, int posicion) {
        // Passing null as the recycled view makes the adapter build a fresh row.
        return lista.getAdapter().getView(posicion, null, lista);
    }

    @Test
    public void affiliatesAddedOnTheRecordAreListedAtHomeAndOpenTheirRecord() throws Exception {
        // The controller is kept so pause and resume can be replayed to refresh the list after
        // records are saved on other screens.
        ActivityController<Actividad_Inicio> control = Robolectric.buildActivity(Actividad_Inicio.class).setup();
        Actividad_Inicio inicio = control.get();
        inicio.findViewById(R.id.inicio_nuevo).performClick();
        Actividad_Afiliados nueva = Pantallas.siguiente(inicio);
        File foto = new File(Pantallas.contexto().getFilesDir(), "ana.png");
        try (FileOutputStream out = new FileOutputStream(foto)) {
            Bitmap.createBitmap(4, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ((EditText) nueva.findViewById(R.id.afiliados_url_foto)).setText(Uri.fromFile(foto).toString());
        escribir(nueva, "101", "Ana Perez", "01/01/2024", "Si");
        assertEquals("Afiliado guardado con exito", ShadowToast.getTextOfLatestToast());
        escribir(Pantallas.abrir(Actividad_Afiliados.class), "102", "Luis Gil", "01/01/2024", "No");
        // Both members are saved locally only, with enserver set to no.
        assertEquals(2, filas("SELECT id FROM afiliados WHERE enserver='no'"));

        control.pause().resume();
        ListView lista = inicio.findViewById(R.id.inicio_lista);
        // Only one row shows after resume: Luis Gil was saved with activo No, so the list holds
        // only Ana Perez.
        assertEquals(1, lista.getAdapter().getCount());
        View renglon = fila(lista, 0);
        assertEquals("Ana Perez", ((TextView) renglon.findViewById(ViewIds.textName)).getText().toString());
        ImageView imagen = renglon.findViewById(ViewIds.imagePhoto);
        // A height of 6 matches the 4 by 6 PNG written above as Ana's photo.
        Pantallas.esperar(() -> ((BitmapDrawable) imagen.getDrawable()).getBitmap().getHeight() == 6);

        renglon.performClick();
        Actividad_Afiliados ficha = Pantallas.siguiente(inicio);
        assertEquals("Ana Perez", ((EditText) ficha.findViewById(R.id.afiliados_nombres)).getText().toString());
        assertEquals("01/01/2024", ((EditText) ficha.findViewById(R.id.afiliados_fecha_pago)).getText().toString());
        // Saving the record again with id 101 updates it in place, leaving one row for that id and
        // the new name on the home list.
        escribir(ficha, "101", "Ana Maria", "01/01/2024", "Si");
        assertEquals(1, filas("SELECT id FROM afiliados WHERE id_afiliado=?", "101"));
        control.pause().resume();
        assertEquals("Ana Maria", ((TextView) fila(lista, 0).findViewById(ViewIds.textName)).getText().toString());
    }

    @Test
    public void theRecordOpensPaymentListsAndCardForItsAffiliate() throws Exception {
        AdminDatabaseHelper bd = new AdminDatabaseHelper(Pantallas.contexto());
        bd.insertAfiliado("201", "Eva Rios", "555", "", "", "01/01/2020", "Sin Foto", "Si", "no");
        // Member 202 and its payment are decoys: the screens opened from 201's record must show
        // only 201.
        bd.insertAfiliado("202", "Otro", "556", "", "", "01/01/2020", "Sin Foto", "Si", "no");
        bd.insertCobro("201", "Enero", "2020", "30", "05-01-2020", "R1", "1", "no");
        bd.insertCobro("202", "Enero", "2020", "40", "05-01-2020", "R2", "1", "no");
        android.content.Intent datos = new android.content.Intent(Pantallas.contexto(), Actividad_Afiliados.class).putExtra("id", "201");
        Actividad_Afiliados ficha = Pantallas.abrir(datos);

        ficha.findViewById(R.id.afiliados_cobro).performClick();
        Actividad_Cobros cobros = Pantallas.siguiente(ficha);
        assertEquals("201", ((TextView) cobros.findViewById(ViewIds.cobroIdAfiliado)).getText().toString());
        assertEquals("Eva Rios", ((TextView) cobros.findViewById(ViewIds.cobroNombreAfiliado)).getText().toString());

        ficha.findViewById(R.id.afiliados_pagados).performClick();
        Actividad_Lista_Meses_Pagados pagados = Pantallas.siguiente(ficha);
        ListView listaPagados = pagados.findViewById(R.id.listView1);
        assertEquals(1, listaPagados.getAdapter().getCount());
        assertEquals("201", ((TextView) fila(listaPagados, 0).findViewById(ViewIds.textId)).getText().toString());
        assertEquals(View.VISIBLE, pagados.findViewById(R.id.btnExport).getVisibility());

        ficha.findViewById(R.id.afiliados_vencidos).performClick();
        Actividad_Lista_Vencidos vencidos = Pantallas.siguiente(ficha);
        ListView listaVencidos = vencidos.findViewById(R.id.lista_afiliados_ganancias);
        // Every overdue row belongs to 201, and none of them is January 2020, the month paid
        // above.
        assertTrue(listaVencidos.getAdapter().getCount() > 0);
        for (int i = 0; i < listaVencidos.getAdapter().getCount(); i++) {
            View renglon = fila(listaVencidos, i);
            assertEquals("201", ((TextView) renglon.findViewById(ViewIds.textId)).getText().toString());
            assertFalse(((TextView) renglon.findViewById(ViewIds.textStatus2)).getText().toString().equals("Vencido: Enero")
                    && ((TextView) renglon.findViewById(ViewIds.textYear)).getText().toString().equals("2020"));
        }

        ficha.findViewById(R.id.afiliados_carnet).performClick();
        Actividad_CarnetAfiliado carnet = Pantallas.siguiente(ficha);
        assertTrue(Pantallas.textos(carnet.findViewById(android.R.id.content)).containsAll(
                java.util.Arrays.asList("Eva Rios", "ID: 201", "Fecha Inscripcion: 01/01/2020")));
        assertNotNull(((ImageView) carnet.findViewById(R.id.carnetQr)).getDrawable());
    }

    @Test
    public void deleteRemovesTheAffiliateAndItsPaymentsAndUnsavedOrEmptyRecordsChangeNothing() throws Exception {
        AdminDatabaseHelper bd = new AdminDatabaseHelper(Pantallas.contexto());
        bd.insertAfiliado("301", "Sol", "555", "", "", "01/01/2024", "", "Si", "no");
        bd.insertCobro("301", "Enero", "2024", "30", "05-01-2024", "R1", "1", "no");
        Actividad_Afiliados ficha = Pantallas.abrir(new android.content.Intent(Pantallas.contexto(), Actividad_Afiliados.class).putExtra("id", "301"));
        ficha.findViewById(R.id.afiliados_eliminar).performClick();
        // The positive button confirms the delete dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The delete removes the member's payments as well as the member, then closes the record.
        assertEquals(0, filas("SELECT id FROM afiliados WHERE id_afiliado=?", "301"));
        assertEquals(0, filas("SELECT id FROM cobros WHERE id_afiliado=?", "301"));
        assertTrue(ficha.isFinishing());

        Actividad_Afiliados nueva = Pantallas.abrir(Actividad_Afiliados.class);
        // An empty id is refused, so nothing is saved.
        escribir(nueva, "", "Sin Id", "01/01/2024", "Si");
        assertEquals("Id y nombre del afiliado son obligatorios", ShadowToast.getTextOfLatestToast());
        // Clearing the recorded dialogs lets the null check below show that the delete click
        // opened none.
        ShadowAlertDialog.reset();
        ((EditText) nueva.findViewById(R.id.afiliados_id)).setText("302");
        nueva.findViewById(R.id.afiliados_eliminar).performClick();
        assertEquals("Guarde primero el afiliado", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        nueva.findViewById(R.id.afiliados_cobro).performClick();
        assertEquals("Guarde primero el afiliado", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(nueva).getNextStartedActivity());
        // The table ends empty: 301 was deleted and no new record was ever saved.
        assertEquals(0, filas("SELECT id FROM afiliados"));
    }

    @Test
    public void homeOpensEveryScreenAndMarksTheListsAsOpenedFromHome() throws Exception {
        Actividad_Inicio inicio = Pantallas.abrir(Actividad_Inicio.class);
        int[] botones = {R.id.inicio_cobros, R.id.inicio_pagados, R.id.inicio_vencidos, R.id.inicio_ajustes, R.id.inicio_sincronizar,
                R.id.inicio_restaurar, R.id.inicio_sesion, R.id.inicio_suscripcion};
        Class<?>[] pantallas = {Actividad_Cobros.class, Actividad_Lista_Meses_Pagados.class, Actividad_Lista_Vencidos.class, Actividad_Ajustes.class,
                Actividad_Sincronizar.class, Actividad_RestaurarSd.class, IniciarSesion.class, Actividad_Compras_En_App.class};
        for (int i = 0; i < botones.length; i++) {
            // origen is reset to afiliados before every click, so the check only passes when the
            // click itself wrote principal.
            Pantallas.preferencia("origen", "afiliados");
            inicio.findViewById(botones[i]).performClick();
            assertEquals(pantallas[i].getName(), shadowOf(inicio).getNextStartedActivity().getComponent().getClassName());
            // Only the first three buttons, for the charge screen and the two lists, are expected
            // to set origen to principal.
            if (i < 3) {
                assertEquals("principal", Pantallas.preferencia("origen"));
            }
        }
    }
}
