// Stands in for the app's own server (the "mensualapp" folder on its four https hosts): serves
// every endpoint the app calls and keeps what it is sent, per admin, as plain files.
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Data folder (mensualapp.data): admins.txt ("id;email;clave;empresa"), one folder per admin id
 * with afiliados.txt and cobros.txt in the restore format (a deleted payment keeps a trailing
 * ";eliminado" and is left out of backups) and the logo file, and outbox/ with the messages the
 * real server would mail.
 */
public class ServidorMensualapp {
    private static File datos;

    /**
     * Starts the server once per JVM. The guard is a system property because Robolectric may load
     * this class in more than one class loader.
     */
    public static synchronized void iniciar() {
        if (System.getProperty("mensualapp.iniciado") != null) {
            return;
        }
        try {
            char[] clave = System.getProperty("mensualapp.storepass", "").toCharArray();
            KeyStore almacen = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("mensualapp.keystore"))) {
                almacen.load(in, clave);
            }
            KeyManagerFactory claves = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            claves.init(almacen, clave);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(claves.getKeyManagers(), null, null);

            datos = new File(System.getProperty("mensualapp.data", "mensualapp-data"));
            new File(datos, "outbox").mkdirs();
            int puerto = Integer.getInteger("mensualapp.port", 443);
            HttpsServer servidor = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("www.gym-admin.example"), puerto), 0);
            servidor.setHttpsConfigurator(new HttpsConfigurator(ssl));
            servidor.createContext("/mensualapp/", ServidorMensualapp::atender);
            servidor.setExecutor(Executors.newCachedThreadPool());
            servidor.start();
            System.setProperty("mensualapp.iniciado", "si");
        } catch (Exception e) {
            throw new IllegalStateException("No se pudo iniciar el servidor mensualapp", e);
        }
    }

    public static void main(String[] args) {
        iniciar();
        System.out.println("Servidor mensualapp en el puerto " + Integer.getInteger("mensualapp.port", 443)
                + ", datos en " + datos.getAbsolutePath());
    }

    private static void atender(HttpExchange ex) throws IOException {
        try {
            String ruta = ex.getRequestURI().getPath().substring("/mensualapp/".length());
            Map<String, String> campos = new HashMap<>();
            Map<String, byte[]> archivos = new HashMap<>();
            leerCampos(ex, campos, archivos);
            synchronized (ServidorMensualapp.class) {
                if (ruta.startsWith("logos/")) {
                    enviarImagen(ex, ruta.substring("logos/".length()));
                } else if (ruta.equals("obtener_imagen.php")) {
                    enviarImagen(ex, campos.get("id_usuario"));
                } else {
                    Map<String, String> respuesta = procesar(ruta, campos, archivos);
                    StringBuilder json = new StringBuilder("{\"resultado\":[{\"login\":\"")
                            .append(respuesta == null ? "Fail" : "Correcto").append('"');
                    if (respuesta != null) {
                        for (Map.Entry<String, String> e : respuesta.entrySet()) {
                            json.append(",\"").append(e.getKey()).append("\":\"").append(escapar(e.getValue())).append('"');
                        }
                    }
                    enviar(ex, 200, "application/json; charset=utf-8", json.append("}]}").toString().getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            enviar(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /**
     * Runs one endpoint on the stored data: the extra answer fields for "Correcto", or null for
     * "Fail". An unknown endpoint is also "Fail".
     */
    private static Map<String, String> procesar(String ruta, Map<String, String> c, Map<String, byte[]> archivos) throws IOException {
        Map<String, String> r = new LinkedHashMap<>();
        File admins = new File(datos, "admins.txt");
        List<String[]> lista = leer(admins);
        String[] admin = null;
        for (String[] a : lista) {
            boolean porId = a[0].equals(c.get("id_admin")) || a[0].equals(c.get("id_usuario"));
            if (ruta.equals("login.php") ? a[1].equalsIgnoreCase(limpio(c.get("email"))) && a[2].equals(limpio(c.get("clave")))
                    : ruta.equals("registro.php") || ruta.equals("recuperar_clave.php") ? a[1].equalsIgnoreCase(limpio(c.get("email"))) : porId) {
                admin = a;
            }
        }
        File carpeta = admin == null ? null : new File(datos, admin[0]);
        switch (ruta) {
            case "login.php":
                if (admin == null) return null;
                r.put("id_admin", admin[0]);
                r.put("empresa", admin[3]);
                return r;
            case "registro.php":
                if (admin != null || limpio(c.get("email")).isEmpty() || limpio(c.get("clave")).isEmpty()) return null;
                int id = 0;
                for (String[] a : lista) id = Math.max(id, Integer.parseInt(a[0]));
                lista.add(new String[]{String.valueOf(id + 1), limpio(c.get("email")), limpio(c.get("clave")), limpio(c.get("empresa"))});
                escribir(admins, lista);
                r.put("id_admin", String.valueOf(id + 1));
                return r;
            case "recuperar_clave.php":
                if (admin == null) return null;
                alOutbox("recuperar_clave-" + admin[0] + "-", "Para: " + admin[1] + "\nAsunto: Recuperación de clave\n\n"
                        + "Su clave de acceso es: " + admin[2] + "\n");
                return r;
            case "guardaempresa.php":
                if (admin == null) return null;
                admin[3] = limpio(c.get("empresa"));
                escribir(admins, lista);
                return r;
            case "subir_logo.php":
                if (admin == null || !archivos.containsKey("imagen")) return null;
                carpeta.mkdirs();
                Files.write(new File(carpeta, "logo").toPath(), archivos.get("imagen"));
                return r;
            case "obtener_logo.php":
                if (admin == null || !new File(carpeta, "logo").isFile()) return null;
                r.put("ruta_imagen", "logos/" + admin[0]);
                return r;
            case "guardarafiliado.php":
                if (admin == null || limpio(c.get("id_afiliado")).isEmpty()) return null;
                guardarFila(new File(carpeta, "afiliados.txt"), fila(c, "id_afiliado", "nombres", "telefono", "correo",
                        "instagram", "fecha_pago", "url_foto", "activo"), 0);
                return r;
            case "guardarcobro.php":
            case "guardarcobrov2.php":
                if (admin == null || limpio(c.get("id_afiliado")).isEmpty()) return null;
                String[] cobro = fila(c, "id_afiliado", "num_mes", "mes", "year", "monto", "fecha", "referencia");
                if ("eliminado".equals(c.get("enserver"))) {
                    cobro = Arrays.copyOf(cobro, 8);
                    cobro[7] = "eliminado";
                }
                guardarFila(new File(carpeta, "cobros.txt"), cobro, 0, 2, 3);
                return r;
            case "borrarpago.php":
                if (admin == null) return null;
                File cobros = new File(carpeta, "cobros.txt");
                List<String[]> filas = leer(cobros);
                for (int i = 0; i < filas.size(); i++) {
                    String[] f = filas.get(i);
                    if (f[0].equals(limpio(c.get("id_afiliado"))) && f[2].equals(limpio(c.get("mes"))) && f[3].equals(limpio(c.get("year")))) {
                        f = Arrays.copyOf(f, 8);
                        f[7] = "eliminado";
                        filas.set(i, f);
                        escribir(cobros, filas);
                        return r;
                    }
                }
                return null;
            case "restaurar.php":
                if (admin == null) return null;
                StringBuilder respaldo = new StringBuilder("afiliados\n");
                for (String[] f : leer(new File(carpeta, "afiliados.txt"))) respaldo.append(String.join(";", f)).append('\n');
                respaldo.append("cobros\n");
                for (String[] f : leer(new File(carpeta, "cobros.txt"))) {
                    if (f.length < 8 || !f[7].equals("eliminado")) respaldo.append(String.join(";", Arrays.copyOf(f, 7))).append('\n');
                }
                alOutbox("respaldo-" + admin[0] + "-", respaldo.toString());
                return r;
            default:
                return null;
        }
    }

    /** Replaces the row whose key columns match, or adds it at the end. */
    private static void guardarFila(File archivo, String[] nueva, int... clave) throws IOException {
        List<String[]> filas = leer(archivo);
        int i = 0;
        for (; i < filas.size(); i++) {
            boolean igual = true;
            for (int k : clave) igual &= filas.get(i)[k].equals(nueva[k]);
            if (igual) break;
        }
        if (i < filas.size()) filas.set(i, nueva); else filas.add(nueva);
        archivo.getParentFile().mkdirs();
        escribir(archivo, filas);
    }

    private static String[] fila(Map<String, String> c, String... nombres) {
        String[] f = new String[nombres.length];
        for (int i = 0; i < f.length; i++) f[i] = limpio(c.get(nombres[i]));
        return f;
    }

    /** A value kept in a line: ';' and line breaks would split it, so they become spaces. */
    private static String limpio(String valor) {
        return valor == null ? "" : valor.replaceAll("[;\r\n]", " ");
    }

    private static List<String[]> leer(File archivo) throws IOException {
        List<String[]> filas = new ArrayList<>();
        if (archivo.isFile()) {
            for (String linea : Files.readAllLines(archivo.toPath(), StandardCharsets.UTF_8)) {
                if (!linea.isEmpty()) filas.add(linea.split(";", -1));
            }
        }
        return filas;
    }

    private static void escribir(File archivo, List<String[]> filas) throws IOException {
        StringBuilder texto = new StringBuilder();
        for (String[] f : filas) texto.append(String.join(";", f)).append('\n');
        Files.write(archivo.toPath(), texto.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void alOutbox(String prefijo, String texto) throws IOException {
        File outbox = new File(datos, "outbox");
        outbox.mkdirs();
        Files.write(File.createTempFile(prefijo, ".txt", outbox).toPath(), texto.getBytes(StandardCharsets.UTF_8));
    }

    /** Sends the admin's stored logo, or 404 when the admin or the logo is not there. */
    private static void enviarImagen(HttpExchange ex, String idAdmin) throws IOException {
        File logo = null;
        for (String[] a : leer(new File(datos, "admins.txt"))) {
            if (a[0].equals(idAdmin)) logo = new File(new File(datos, a[0]), "logo");
        }
        if (logo == null || !logo.isFile()) {
            enviar(ex, 404, "text/plain", "No hay imagen".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] bytes = Files.readAllBytes(logo.toPath());
        String tipo = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(bytes));
        enviar(ex, 200, tipo == null ? "application/octet-stream" : tipo, bytes);
    }

    private static void enviar(HttpExchange ex, int codigo, String tipo, byte[] cuerpo) throws IOException {
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(codigo, cuerpo.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(cuerpo);
        }
    }

    private static String escapar(String valor) {
        StringBuilder s = new StringBuilder();
        for (char ch : valor.toCharArray()) {
            if (ch == '"' || ch == '\\') s.append('\\').append(ch);
            else if (ch < 0x20) s.append(String.format("\\u%04x", (int) ch));
            else s.append(ch);
        }
        return s.toString();
    }

    /**
     * The query string, then the body: multipart/form-data when the Content-Type names a boundary
     * (file parts go to archivos), otherwise application/x-www-form-urlencoded.
     */
    private static void leerCampos(HttpExchange ex, Map<String, String> campos, Map<String, byte[]> archivos) throws IOException {
        leerUrl(ex.getRequestURI().getRawQuery(), campos);
        byte[] cuerpo = ex.getRequestBody().readAllBytes();
        String tipo = ex.getRequestHeaders().getFirst("Content-Type");
        int b = tipo == null ? -1 : tipo.indexOf("boundary=");
        if (b < 0) {
            leerUrl(new String(cuerpo, StandardCharsets.UTF_8), campos);
            return;
        }
        byte[] separador = ("--" + tipo.substring(b + 9).split(";")[0].replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        int pos = buscar(cuerpo, separador, 0);
        while (pos >= 0) {
            int inicio = pos + separador.length;
            int fin = buscar(cuerpo, separador, inicio);
            int cabecera = buscar(cuerpo, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), inicio);
            if (fin < 0 || cabecera < 0 || cabecera > fin) break;
            String cabeceras = new String(cuerpo, inicio, cabecera - inicio, StandardCharsets.UTF_8);
            // The value ends at the CRLF that comes before the next separator.
            byte[] valor = Arrays.copyOfRange(cuerpo, cabecera + 4, Math.max(cabecera + 4, fin - 2));
            String nombre = atributo(cabeceras, "name");
            if (nombre != null && atributo(cabeceras, "filename") != null) archivos.put(nombre, valor);
            else if (nombre != null) campos.put(nombre, new String(valor, StandardCharsets.UTF_8));
            pos = fin;
        }
    }

    private static String atributo(String cabeceras, String nombre) {
        Matcher m = Pattern.compile(";\\s*" + nombre + "=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(cabeceras);
        return m.find() ? m.group(1) : null;
    }

    private static int buscar(byte[] bytes, byte[] patron, int desde) {
        for (int i = desde; i <= bytes.length - patron.length; i++) {
            int j = 0;
            while (j < patron.length && bytes[i + j] == patron[j]) j++;
            if (j == patron.length) return i;
        }
        return -1;
    }

    private static void leerUrl(String texto, Map<String, String> campos) {
        if (texto == null || texto.isEmpty()) return;
        for (String par : texto.split("&")) {
            String[] kv = par.split("=", 2);
            if (!kv[0].isEmpty()) campos.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }
}
