package sytatec.com.administradorgym;

/**
 * Fila de las listas de cobros. El último valor es el monto en la lista de pagados y el estado
 * ("Vencido: mes" o "Pendiente mes Actual") en la lista de vencidos.
 */
public class PaymentItem extends CobroItem {
    private final String id, nombre, fecha, mes, year, urlFoto, telefono, monto;

    public PaymentItem(String id, String nombre, String fecha, String mes, String year, String urlFoto, String telefono, String monto) {
        this.id = id;
        this.nombre = nombre;
        this.fecha = fecha;
        this.mes = mes;
        this.year = year;
        this.urlFoto = urlFoto;
        this.telefono = telefono;
        this.monto = monto;
    }

    public String getId() { return id; }
    public String getNombre() { return nombre; }
    public String getMes() { return mes; }
    public String getYear() { return year; }
    public String getUrlFoto() { return urlFoto; }
    public String getTelefono() { return telefono; }
    public String getMonto() { return monto; }
    public String getEstado() { return monto; }
}
