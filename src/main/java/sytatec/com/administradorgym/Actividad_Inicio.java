/*
 * Home screen: lists the afiliados whose activo is "Si", sorted by name, and holds the buttons
 * that open every other screen. The list is rebuilt from the database in onResume, so edits made
 * elsewhere appear on return. Most buttons start a screen plainly. The cobros, paid and overdue
 * buttons first set the shared "origen" preference to "principal", the counterpart of the
 * "afiliados" value the affiliate form writes.
 */
package sytatec.com.administradorgym;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Pantalla principal: lista los afiliados activos y abre cada una de las demás pantallas.
 */
public class Actividad_Inicio extends AppCompatActivity {

    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actividad_inicio);
        listView = findViewById(R.id.inicio_lista);

        // Opened without extras, so the affiliate form starts empty for a new entry.
        findViewById(R.id.inicio_nuevo).setOnClickListener(v -> abrir(Actividad_Afiliados.class));
        findViewById(R.id.inicio_cobros).setOnClickListener(v -> abrirDesdePrincipal(Actividad_Cobros.class));
        findViewById(R.id.inicio_pagados).setOnClickListener(v -> abrirDesdePrincipal(Actividad_Lista_Meses_Pagados.class));
        findViewById(R.id.inicio_vencidos).setOnClickListener(v -> abrirDesdePrincipal(Actividad_Lista_Vencidos.class));
        findViewById(R.id.inicio_ajustes).setOnClickListener(v -> abrir(Actividad_Ajustes.class));
        findViewById(R.id.inicio_sincronizar).setOnClickListener(v -> abrir(Actividad_Sincronizar.class));
        findViewById(R.id.inicio_restaurar).setOnClickListener(v -> abrir(Actividad_RestaurarSd.class));
        findViewById(R.id.inicio_sesion).setOnClickListener(v -> abrir(IniciarSesion.class));
        findViewById(R.id.inicio_suscripcion).setOnClickListener(v -> abrir(Actividad_Compras_En_App.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Al volver al frente la lista se carga de nuevo, con los cambios hechos en otras pantallas.
        cargarAfiliados();
    }

    /**
     * A fresh adapter is built on every call. The query columns are passed in the same order as
     * the AffiliateItem constructor takes them. The match on activo is exact, so a stored "si" in
     * lower case is left out.
     */
    private void cargarAfiliados() {
        ArrayList items = new ArrayList();
        SQLiteDatabase db = new AdminDatabaseHelper(this).getReadableDatabase();
        Cursor fila = db.rawQuery("SELECT id_afiliado, nombres, telefono, url_foto FROM afiliados WHERE activo=? order by nombres", new String[]{"Si"});
        while (fila.moveToNext()) {
            items.add(new AffiliateItem(fila.getString(0), fila.getString(1), fila.getString(2), fila.getString(3)));
        }
        fila.close();
        listView.setAdapter(new AfiliadosAdapter(this, LayoutIds.layoutAfiliadoItem, items));
    }

    private void abrir(Class<?> pantalla) {
        startActivity(new Intent(this, pantalla));
    }

    // Cobros y las listas toman "afiliados" como abiertas para un solo afiliado.
    private void abrirDesdePrincipal(Class<?> pantalla) {
        // Only origen is overwritten; id_afiliado keeps whatever value the affiliate form last
        // stored.
        SharedPreferences.Editor editor = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).edit();
        editor.putString("origen", "principal");
        editor.apply();
        abrir(pantalla);
    }
}
