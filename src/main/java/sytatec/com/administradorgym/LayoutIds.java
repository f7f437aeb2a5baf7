package sytatec.com.administradorgym;

/**
 * Item layouts must contain the ViewIds their adapter looks up. The afiliado layout needs textId,
 * textName, textPhone and imagePhoto; both cobro layouts also need textMonth, textYear, textAmount
 * and textStatus2. layoutSplash needs splashCuentaAtras and splashContinuar.
 */
public abstract class LayoutIds {
    public static int layoutLogin = 2131427356;

    public static int layoutRegister = 2131427357;

    public static int layoutHome = 2131427358;

    public static int layoutClientes = 2131427359;

    public static int layoutPrestamos = 2131427360;

    public static int layoutPagos = 2131427361;

    public static int layoutDetalle = 2131427362;

    public static int layoutAjustes = 2131427363;

    public static int layoutPerfil = 2131427364;

    public static int layoutAgregar = 2131427365;

    public static int layoutEditar = 2131427366;

    public static int layoutLista = 2131427367;

    public static int layoutReporte = 2131427368;

    public static int layoutDialogo = 2131427369;

    public static int layoutResumen = 2131427370;

    /**
     * Pantalla de carga inicial (Splash).
     */
    public static int layoutSplash = 2131427371;

    /**
     * Template para elemento de lista de afiliados.
     */
    public static int layoutAfiliadoItem = 2131427375;

    /**
     * Template para elemento de lista de cobros.
     */
    public static int layoutCobroItem = 2131427378;

    /**
     * Template para elemento de cobro con estado.
     */
    public static int layoutCobroStatusItem = 2131427379;

    public static int layoutExtraItem = 2131427469;

    /**
     * Ticket de pago mensual.
     */
    public static int actividadTicketMensual = 2131427470;
}
