/*
 * Keeps the app's local SQLite store. SQLiteOpenHelper opens admingym.sqlite at version 12 and
 * runs onCreate on a fresh install or onUpgrade on an older one. The insert, update and delete
 * methods then write the afiliados and cobros tables by id_afiliado, with cobros also keyed by mes
 * and year. Every column except the autoincrement id and numerocuota is text, so callers pass
 * dates, amounts and flags as strings. Seven of the nine write methods catch exceptions without
 * rethrowing, so a failed write gives the caller no signal.
 */
package sytatec.com.administradorgym;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class AdminDatabaseHelper extends SQLiteOpenHelper {
    private SQLiteDatabase db;

    public AdminDatabaseHelper(Context context) {
        // The framework compares 12 with the version stored in the file: a lower stored version
        // calls onUpgrade with oldVersion set to it, and a file with no version yet calls
        // onCreate.
        super(context, "admingym.sqlite", null, 12);
    }

    /**
     * Closes the field's database if it is open, then lets SQLiteOpenHelper close the database it
     * handed out through getWritableDatabase.
     */
    @Override
    public void close() {
        if (db != null && db.isOpen()) {
            try {
                db.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        super.close();
    }

    /**
     * Adds a new row on every call. id_afiliado has no unique constraint, so inserting the same
     * idAfiliado twice gives two rows, and later updates and deletes by id_afiliado hit both.
     * insert reports failure by returning -1, which is ignored, and any thrown exception is
     * dropped.
     */
    public void insertAfiliado(String idAfiliado, String nombres, String telefono, String correo, String instagram, String fechaPago, String urlFoto, String activo, String enserver) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("id_afiliado", idAfiliado);
            contentValues.put("nombres", nombres);
            contentValues.put("telefono", telefono);
            contentValues.put("correo", correo);
            contentValues.put("instagram", instagram);
            contentValues.put("fecha_pago", fechaPago);
            contentValues.put("url_foto", urlFoto);
            contentValues.put("activo", activo);
            contentValues.put("enserver", enserver);
            getWritableDatabase().insert("afiliados", null, contentValues);
        } catch (Exception e) {
        }
    }

    /**
     * Rewrites every column except id_afiliado on all rows whose id_afiliado equals idAfiliado.
     * With no matching row nothing changes and no row is inserted.
     */
    public void updateAfiliado(String idAfiliado, String nombres, String telefono, String correo, String instagram, String fechaPago, String urlFoto, String activo, String enserver) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("nombres", nombres);
            contentValues.put("telefono", telefono);
            contentValues.put("correo", correo);
            contentValues.put("instagram", instagram);
            contentValues.put("fecha_pago", fechaPago);
            contentValues.put("url_foto", urlFoto);
            contentValues.put("activo", activo);
            contentValues.put("enserver", enserver);
            getWritableDatabase().update("afiliados", contentValues, "id_afiliado=?", new String[]{idAfiliado});
        } catch (Exception e) {
        }
    }

    /**
     * Removes the afiliado rows but not its cobros, which deleteCobrosByAfiliado removes
     * separately. It then closes the database, and the next getWritableDatabase call opens it
     * again.
     */
    public void deleteAfiliadoById(String idAfiliado) {
        try {
            getWritableDatabase().delete("afiliados", "id_afiliado=?", new String[]{idAfiliado});
            getWritableDatabase().close();
        } catch (Exception e) {
        }
    }

    /**
     * Removes every cobro of one afiliado, whatever its mes and year, then closes the database.
     */
    public void deleteCobrosByAfiliado(String idAfiliado) {
        try {
            getWritableDatabase().delete("cobros", "id_afiliado=?", new String[]{idAfiliado});
            getWritableDatabase().close();
        } catch (Exception e) {
        }
    }

    /**
     * Does not check for an existing row with the same id_afiliado, mes and year, so repeated
     * calls store duplicates that updateCobro and deleteCobro then treat together.
     */
    public void insertCobro(String idAfiliado, String mes, String year, String monto, String fecha, String referencia, String numMes, String enserver) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("id_afiliado", idAfiliado);
            contentValues.put("mes", mes);
            contentValues.put("year", year);
            contentValues.put("monto", monto);
            contentValues.put("fecha", fecha);
            contentValues.put("referencia", referencia);
            contentValues.put("num_mes", numMes);
            contentValues.put("enserver", enserver);
            getWritableDatabase().insert("cobros", null, contentValues);
        } catch (Exception e) {
        }
    }

    /**
     * Matches rows on the id_afiliado, mes and year passed in and writes those same three values
     * back. A cobro therefore cannot move to another month or year here; only monto, fecha,
     * referencia, num_mes and enserver change.
     */
    public void updateCobro(String idAfiliado, String mes, String year, String monto, String fecha, String referencia, String numMes, String enserver) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("id_afiliado", idAfiliado);
            contentValues.put("mes", mes);
            contentValues.put("year", year);
            contentValues.put("monto", monto);
            contentValues.put("fecha", fecha);
            contentValues.put("referencia", referencia);
            contentValues.put("num_mes", numMes);
            contentValues.put("enserver", enserver);
            getWritableDatabase().update("cobros", contentValues, "id_afiliado=? and mes=? and year=?", new String[]{idAfiliado, mes, year});
        } catch (Exception e) {
            Log.d("Depurar", "Error: " + e.toString());
        }
    }

    /**
     * Removes only the one id_afiliado, mes and year combination, unlike deleteCobrosByAfiliado,
     * then closes the database.
     */
    public void deleteCobro(String idAfiliado, String mes, String year) {
        try {
            getWritableDatabase().delete("cobros", "id_afiliado=? and mes=? and year=?", new String[]{idAfiliado, mes, year});
            getWritableDatabase().close();
        } catch (Exception e) {
            Log.d("Depurar", "Error: " + e.toString());
        }
    }

    /**
     * A null where clause clears the whole table. There is no try here, so an error reaches the
     * caller, unlike the single-row methods.
     */
    public void deleteAllAfiliados() {
        getWritableDatabase().delete("afiliados", null, null);
    }

    public void deleteAllCobros() {
        getWritableDatabase().delete("cobros", null, null);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Builds the current schema in one pass with the enserver columns included, so a fresh
        // install never runs the ALTER statements in onUpgrade.
        database.execSQL("create table afiliados (id integer primary key autoincrement,id_afiliado text,nombres text,telefono text,correo text,instagram text,fecha_pago text,url_foto text,activo text,enserver text);");
        database.execSQL("create table cobros (id integer primary key autoincrement,id_afiliado text,num_mes text,mes text,year text,monto text,fecha text,referencia text,enserver text);");

        // These three statements must stay identical to the ones in onUpgrade, or fresh installs
        // and installs upgraded to version 12 end up with different columns.
        database.execSQL("create table clientes (id integer primary key autoincrement,id_cliente text,nombres text,telefono text,correo text,direccion text,eliminar text,enserver text);");

        database.execSQL("create table prestamos (id integer primary key autoincrement,id_prestamo text,id_cliente text,fechaprestamo text,frecuencia text,numerocuotas text,porcentajeprestamo text,capital text,siguientecuota text,pendientecuota text,montoporcentajecuota text,totalintereses text,cuotafija text,fechaproxima text,fechaultima text,tipoprestamo text,totalcapiinteres text,deuda text,estado text,diasretraso text,eliminar text,enserver text);");

        database.execSQL("create table pagos (id integer primary key autoincrement,id_prestamo text,id_cliente text,fechapago text,fechaabono text,abono text,abonoexcedente text,deuda text,capital text,interes text,numerocuota int,estado text,tipo text,eliminar text,enserver text);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Everything runs in one try block, so the first failing statement skips all later ones
        // and the error is dropped. The framework still records the new version afterwards.
        try {
            // La version 11 agrega columnas sin recrear las tablas
            if (oldVersion < 11) {
                database.execSQL("ALTER TABLE cobros ADD enserver text;");
            }
            // Uses the same condition as the step above. Moving from 9 to 12, for example, adds
            // enserver to cobros, then to afiliados, then creates the three new tables.
            if (oldVersion < 11) {
                database.execSQL("ALTER TABLE afiliados ADD enserver text");
            }
            // Keyed on the target version rather than oldVersion, so these tables are created
            // whenever an upgrade ends at version 12, whatever version it starts from.
            if(newVersion == 12) {
                database.execSQL("create table clientes (id integer primary key autoincrement,id_cliente text,nombres text,telefono text,correo text,direccion text,eliminar text,enserver text);");
                database.execSQL("create table prestamos (id integer primary key autoincrement,id_prestamo text,id_cliente text,fechaprestamo text,frecuencia text,numerocuotas text,porcentajeprestamo text,capital text,siguientecuota text,pendientecuota text,montoporcentajecuota text,totalintereses text,cuotafija text,fechaproxima text,fechaultima text,tipoprestamo text,totalcapiinteres text,deuda text,estado text,diasretraso text,eliminar text,enserver text);");
                database.execSQL("create table pagos (id integer primary key autoincrement,id_prestamo text,id_cliente text,fechapago text,fechaabono text,abono text,abonoexcedente text,deuda text,capital text,interes text,numerocuota int,estado text,tipo text,eliminar text,enserver text);");
            }
        } catch (Exception e) {
        }
    }
}
