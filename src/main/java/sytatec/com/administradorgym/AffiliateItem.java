/*
 * Holds four final strings that the constructor fixes and the getters return unchanged; no value
 * is checked, so null or empty input comes back exactly as given.
 */
package sytatec.com.administradorgym;

/**
 * Fila de la lista de afiliados de la pantalla de inicio.
 */
public class AffiliateItem extends AfiliadoItem {
    private final String id, nombre, telefono, urlFoto;

    public AffiliateItem(String id, String nombre, String telefono, String urlFoto) {
        this.id = id;
        this.nombre = nombre;
        this.telefono = telefono;
        this.urlFoto = urlFoto;
    }

    public String getId() { return id; }
    public String getNombre() { return nombre; }
    public String getTelefono() { return telefono; }
    public String getUrlFoto() { return urlFoto; }
}
