/*
 * Runs AdminDatabaseHelper against real SQLite files under Robolectric. The first two tests write
 * an older schema by hand, stamp it with version 11 or 10, and then let the helper open the file,
 * which drives its upgrade to version 12. The third test checks that cobros are matched by
 * afiliado, month and year. filas turns any query into semicolon-joined rows so whole tables can
 * be compared with a single assertion.
 */
package sytatec.com.administradorgym;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdminDatabaseHelperTest {

    /**
     * Each row becomes its column values joined by ";", in query order; a NULL value appears as
     * the text "null" through String.join.
     */
    private static List<String> filas(SQLiteDatabase db, String sql) {
        List<String> filas = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                List<String> campos = new ArrayList<>();
                for (int i = 0; i < c.getColumnCount(); i++) campos.add(c.getString(i));
                filas.add(String.join(";", campos));
            }
        }
        return filas;
    }

    @Test
    public void version11IsUpgradedTo12KeepingRowsLikeAFreshInstall() {
        // The file name must be the one the helper opens, so that the hand-built version 11 tables
        // are what it upgrades.
        File archivo = Pantallas.contexto().getDatabasePath("admingym.sqlite");
        archivo.getParentFile().mkdirs();
        try (SQLiteDatabase v11 = SQLiteDatabase.openOrCreateDatabase(archivo, null)) {
            v11.execSQL("create table afiliados (id integer primary key autoincrement,id_afiliado text,nombres text,telefono text,correo text,instagram text,fecha_pago text,url_foto text,activo text,enserver text);");
            v11.execSQL("create table cobros (id integer primary key autoincrement,id_afiliado text,num_mes text,mes text,year text,monto text,fecha text,referencia text,enserver text);");
            v11.execSQL("insert into afiliados (id_afiliado,nombres,activo,enserver) values ('4','Ana','si','si')");
            v11.execSQL("insert into cobros (id_afiliado,num_mes,mes,year,monto) values ('4','3','Marzo','2024','20')");
            v11.setVersion(11);
        }

        SQLiteDatabase db = new AdminDatabaseHelper(Pantallas.contexto()).getReadableDatabase();
        // Opening through the helper has run the upgrade from 11 to 12, and the rows written above
        // survive unchanged.
        assertEquals(12, db.getVersion());
        assertEquals(List.of("4;Ana;si;si"), filas(db, "select id_afiliado,nombres,activo,enserver from afiliados"));
        assertEquals(List.of("4;3;Marzo;2024;20"), filas(db, "select id_afiliado,num_mes,mes,year,monto from cobros"));
        // Looks up the stored CREATE statements of the three tables the upgrade must leave
        // present; the size check expects all three to be there.
        String esquema = "select name,sql from sqlite_master where type='table' and name in ('clientes','prestamos','pagos') order by name";
        List<String> actualizado = filas(db, esquema);
        assertEquals(3, actualizado.size());
        db.close();

        // The upgraded tables match those a fresh install creates.
        Pantallas.contexto().deleteDatabase("admingym.sqlite");
        assertEquals(actualizado, filas(new AdminDatabaseHelper(Pantallas.contexto()).getReadableDatabase(), esquema));
    }

    @Test
    public void version10GetsTheEnserverColumnsOnItsWayTo12() {
        File archivo = Pantallas.contexto().getDatabasePath("admingym.sqlite");
        archivo.getParentFile().mkdirs();
        // Version 10 tables lack the enserver column, so the inserts below only succeed if the
        // upgrade path adds it.
        try (SQLiteDatabase v10 = SQLiteDatabase.openOrCreateDatabase(archivo, null)) {
            v10.execSQL("create table afiliados (id integer primary key autoincrement,id_afiliado text,nombres text,telefono text,correo text,instagram text,fecha_pago text,url_foto text,activo text);");
            v10.execSQL("create table cobros (id integer primary key autoincrement,id_afiliado text,num_mes text,mes text,year text,monto text,fecha text,referencia text);");
            v10.setVersion(10);
        }
        AdminDatabaseHelper helper = new AdminDatabaseHelper(Pantallas.contexto());
        helper.insertAfiliado("4", "Ana", "1", "c", "i", "01-03-2024", "f", "si", "no");
        helper.insertCobro("4", "Marzo", "2024", "20", "05-03-2024", "R1", "3", "no");
        // The stored "no" shows that both tables gained the enserver column and that the helper
        // writes its last argument into it.
        assertEquals(List.of("4;no"), filas(helper.getReadableDatabase(), "select id_afiliado,enserver from afiliados"));
        assertEquals(List.of("4;no"), filas(helper.getReadableDatabase(), "select id_afiliado,enserver from cobros"));
    }

    @Test
    public void paymentsAreKeyedByAffiliateMonthAndYear() {
        AdminDatabaseHelper helper = new AdminDatabaseHelper(Pantallas.contexto());
        // Three rows: afiliado 4 for 2024 and 2023, and afiliado 5 for 2024, all in Marzo.
        helper.insertCobro("4", "Marzo", "2024", "20", "05-03-2024", "R1", "3", "no");
        helper.insertCobro("4", "Marzo", "2023", "15", "05-03-2023", "R0", "3", "no");
        helper.insertCobro("5", "Marzo", "2024", "20", "06-03-2024", "R2", "3", "no");
        // The update hits only afiliado 4's Marzo 2024 row. The delete removes only afiliado 5's
        // row. Deleting afiliado 4 leaves its cobros in place, so two rows remain:
        // "4;2023;15;R0;no" and "4;2024;25;R9;si".
        helper.updateCobro("4", "Marzo", "2024", "25", "07-03-2024", "R9", "3", "si");
        helper.deleteCobro("5", "Marzo", "2024");
        helper.deleteAfiliadoById("4");
        assertEquals(List.of("4;2023;15;R0;no", "4;2024;25;R9;si"),
                filas(helper.getReadableDatabase(), "select id_afiliado,year,monto,referencia,enserver from cobros order by year"));
    }
}
