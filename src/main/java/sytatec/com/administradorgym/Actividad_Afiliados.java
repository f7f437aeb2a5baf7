/*
 * Edit screen for a single afiliado, keyed by the text in the id field. With an id extra, onCreate
 * fills the form from the afiliados table; without one, the form starts empty. Saving updates the
 * row whose id_afiliado matches the field, or inserts a new one. Deleting removes the afiliado's
 * cobros and the afiliado itself. The cobro, paid-months, overdue and carnet buttons all first
 * check that a row with the current id is stored. The cobro and list buttons hand the id over
 * through shared preferences; the carnet button hands the field values over as Intent extras.
 */
package sytatec.com.administradorgym;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;

/**
 * Ficha de un afiliado: alta, edición y borrado, y acceso a su cobro, sus meses pagados, sus meses
 * vencidos y su carnet.
 */
public class Actividad_Afiliados extends AppCompatActivity {

    /**
     * Each field maps to one afiliados column; TxtId holds id_afiliado, and every lookup, save,
     * delete and hand-off below reads it again from the field at click time.
     */
    private EditText TxtId, TxtNombres, TxtTelefono, TxtCorreo, TxtInstagram, TxtFechaPago, TxtUrlFoto;
    private Spinner spinActivo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actividad_afiliados);
        TxtId = findViewById(R.id.afiliados_id);
        TxtNombres = findViewById(R.id.afiliados_nombres);
        TxtTelefono = findViewById(R.id.afiliados_telefono);
        TxtCorreo = findViewById(R.id.afiliados_correo);
        TxtInstagram = findViewById(R.id.afiliados_instagram);
        TxtFechaPago = findViewById(R.id.afiliados_fecha_pago);
        TxtUrlFoto = findViewById(R.id.afiliados_url_foto);
        spinActivo = findViewById(R.id.afiliados_activo);
        // Index 0 is "Si" and index 1 is "No". The selected text is what gets saved as activo, so
        // stored values are exactly "Si" or "No", which is the value the home screen's activo
        // filter compares against.
        spinActivo.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new String[]{"Si", "No"}));

        // Con un id en los extras se carga ese afiliado; sin él, el formulario queda vacío.
        Bundle extras = getIntent().getExtras();
        // getString returns null when the key is absent, so an Intent with extras but no "id" also
        // leaves the form empty.
        if (extras != null && extras.getString("id") != null) {
            cargarAfiliado(extras.getString("id"));
        }

        TxtFechaPago.setOnClickListener(v -> {
            Calendar c = Calendar.getInstance();
            // The picker's month is zero-based, so choosing 5 March 2024 arrives as month 2 and is
            // written as "05/03/2024". The dialog opens on today's date, not on the date already
            // in the field.
            new DatePickerDialog(this, (view, year, month, dayOfMonth) ->
                    TxtFechaPago.setText(String.format("%02d/%02d/%d", dayOfMonth, month + 1, year)),
                    c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
        });
        findViewById(R.id.afiliados_guardar).setOnClickListener(v -> guardarAfiliado());
        findViewById(R.id.afiliados_eliminar).setOnClickListener(v -> confirmarEliminacion());
        findViewById(R.id.afiliados_cobro).setOnClickListener(v -> abrirParaAfiliado(Actividad_Cobros.class));
        findViewById(R.id.afiliados_pagados).setOnClickListener(v -> abrirParaAfiliado(Actividad_Lista_Meses_Pagados.class));
        findViewById(R.id.afiliados_vencidos).setOnClickListener(v -> abrirParaAfiliado(Actividad_Lista_Vencidos.class));
        findViewById(R.id.afiliados_carnet).setOnClickListener(v -> abrirCarnet());
    }

    /**
     * Columns are read by position in the SELECT order. If no row matches, the fields keep
     * whatever they held.
     */
    private void cargarAfiliado(String idAfiliado) {
        SQLiteDatabase db = new AdminDatabaseHelper(this).getReadableDatabase();
        Cursor fila = db.rawQuery("SELECT id_afiliado, nombres, telefono, correo, instagram, fecha_pago, url_foto, activo FROM afiliados WHERE id_afiliado=?", new String[]{idAfiliado});
        if (fila.moveToFirst()) {
            TxtId.setText(fila.getString(0));
            TxtNombres.setText(fila.getString(1));
            TxtTelefono.setText(fila.getString(2));
            TxtCorreo.setText(fila.getString(3));
            TxtInstagram.setText(fila.getString(4));
            TxtFechaPago.setText(fila.getString(5));
            TxtUrlFoto.setText(fila.getString(6));
            // Any activo other than exactly "No", null included, selects "Si".
            spinActivo.setSelection("No".equals(fila.getString(7)) ? 1 : 0);
        }
        fila.close();
    }

    /**
     * True when at least one row has this id_afiliado; the selected column is never read, only
     * whether a first row exists.
     */
    private boolean existeAfiliado(String idAfiliado) {
        SQLiteDatabase db = new AdminDatabaseHelper(this).getReadableDatabase();
        Cursor fila = db.rawQuery("SELECT id FROM afiliados WHERE id_afiliado=?", new String[]{idAfiliado});
        boolean existe = fila.moveToFirst();
        fila.close();
        return existe;
    }

    /**
     * The id and name must be non-empty, and nothing else is validated. The id field decides
     * between update and insert, so changing the id of a loaded afiliado and saving inserts a new
     * row and leaves the old one untouched.
     */
    private void guardarAfiliado() {
        String id = TxtId.getText().toString();
        String nombres = TxtNombres.getText().toString();
        if (id.isEmpty() || nombres.isEmpty()) {
            Toast.makeText(this, "Id y nombre del afiliado son obligatorios", Toast.LENGTH_LONG).show();
            return;
        }
        AdminDatabaseHelper bd = new AdminDatabaseHelper(this);
        // enserver "no" deja el afiliado pendiente para la próxima sincronización.
        if (existeAfiliado(id)) {
            bd.updateAfiliado(id, nombres, TxtTelefono.getText().toString(), TxtCorreo.getText().toString(), TxtInstagram.getText().toString(), TxtFechaPago.getText().toString(), TxtUrlFoto.getText().toString(), spinActivo.getSelectedItem().toString(), "no");
        } else {
            bd.insertAfiliado(id, nombres, TxtTelefono.getText().toString(), TxtCorreo.getText().toString(), TxtInstagram.getText().toString(), TxtFechaPago.getText().toString(), TxtUrlFoto.getText().toString(), spinActivo.getSelectedItem().toString(), "no");
        }
        Toast.makeText(this, "Afiliado guardado con exito", Toast.LENGTH_SHORT).show();
    }

    /**
     * Does nothing unless the current id is stored. On confirm, the cobros for that id are deleted
     * first, then the afiliado, and finish() closes the form so it cannot act on the deleted row.
     * "Cancelar" and the non-cancelable dialog mean only a button press closes it.
     */
    private void confirmarEliminacion() {
        if (!afiliadoGuardado()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Importante");
        builder.setMessage("¿ Borrar este afiliado y sus pagos ?");
        builder.setCancelable(false);
        builder.setPositiveButton("Si Eliminar", (dialog, which) -> {
            AdminDatabaseHelper bd = new AdminDatabaseHelper(this);
            bd.deleteCobrosByAfiliado(TxtId.getText().toString());
            bd.deleteAfiliadoById(TxtId.getText().toString());
            Toast.makeText(this, "Afiliado eliminado", Toast.LENGTH_SHORT).show();
            finish();
        });
        builder.setNegativeButton("Cancelar", (dialog, which) -> { });
        builder.show();
    }

    // Las demás pantallas sólo valen para un afiliado ya guardado.
    private boolean afiliadoGuardado() {
        // The check uses the text now in the field, so editing the id to an unsaved value blocks
        // these buttons until the form is saved.
        if (existeAfiliado(TxtId.getText().toString())) {
            return true;
        }
        Toast.makeText(this, "Guarde primero el afiliado", Toast.LENGTH_SHORT).show();
        return false;
    }

    private void abrirParaAfiliado(Class<?> pantalla) {
        if (!afiliadoGuardado()) {
            return;
        }
        // Both keys are written in one edit. apply() updates the in-memory preferences
        // immediately, so the activity started on the next line sees "afiliados" and this id even
        // before the disk write ends.
        SharedPreferences.Editor editor = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).edit();
        editor.putString("origen", "afiliados");
        editor.putString("id_afiliado", TxtId.getText().toString());
        editor.apply();
        startActivity(new Intent(this, pantalla));
    }

    private void abrirCarnet() {
        if (!afiliadoGuardado()) {
            return;
        }
        // The carnet gets the current field text rather than the stored row, so unsaved edits to
        // the name, payment date or photo URL show up on it.
        Intent intent = new Intent(this, Actividad_CarnetAfiliado.class);
        intent.putExtra("nombre", TxtNombres.getText().toString());
        intent.putExtra("id", TxtId.getText().toString());
        intent.putExtra("fecha_pago", TxtFechaPago.getText().toString());
        intent.putExtra("foto_url", TxtUrlFoto.getText().toString());
        startActivity(intent);
    }
}
