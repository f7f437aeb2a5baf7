/*
 * Holds int view ids that screens and adapters pass to findViewById, such as the row fields the
 * three list adapters fill and the splash countdown and continue button. Each value has to equal
 * an id inside the layout actually inflated. On a mismatch findViewById returns null, and the next
 * setText or setOnClickListener throws NullPointerException. The fields are public static but not
 * final, so they are not compile-time constants: they cannot be switch case labels, and any code
 * can reassign them.
 */
package sytatec.com.administradorgym;

/**
 * Abstract, with only static fields, so it is used through the class name and is never
 * instantiated.
 */
public abstract class ViewIds {
    public static int labelTitle = 2131230723;
    public static int labelSubtitle = 2131230802;
    public static int ajustesAdView = 2131230920;
    public static int badgeCount = 2131230724;
    public static int badgeNew = 2131230803;
    public static int badgeAlert = 2131230921;
    public static int rowHeader = 2131230738;
    public static int rowFooter = 2131230804;
    public static int rowSelected = 2131230922;
    public static int sliderVolume = 2131230741;
    public static int sliderRange = 2131230805;
    public static int sliderBrightness = 2131230961;
    public static int cobroEliminar = 2131230742;
    public static int thumbLarge = 2131230806;
    public static int carnetCompartir = 2131230962;
    public static int previewImage = 2131230743;
    public static int previewCard = 2131230807;
    public static int previewPanel = 2131230963;
    public static int panelLeft = 2131230744;
    public static int panelRight = 2131230808;
    public static int carnetGuardar = 2131230964;
    public static int sincronizarRestaurar = 2131230745;
    public static int columnEnd = 2131230809;
    /**
     * SplashActivity makes this button cancel the countdown, finish the splash and open
     * Actividad_Inicio. It must exist in layoutSplash, because its listener is set on every
     * launch, including when the user is subscribed.
     */
    public static int splashContinuar = 2131230965;
    public static int counterCount = 2131230746;
    public static int counterTotal = 2131230810;
    public static int counterPending = 2131231101;
    public static int tagHighlight = 2131230747;
    public static int ajustesEmpresa = 2131230811;
    public static int carnetFoto = 2131231102;
    public static int avatarUser = 2131230748;
    public static int avatarGroup = 2131230812;
    public static int carnetQr = 2131231103;
    public static int cobroEditar = 2131230749;
    public static int searchHint = 2131230813;
    public static int searchResults = 2131231250;
    public static int ajustesLogoBoton = 2131230750;
    public static int emptyMessage = 2131230814;
    public static int ajustesProgreso = 2131231254;
    public static int hostContainer = 2131230751;
    public static int ajustesEquipo = 2131230815;
    public static int hostSlot = 2131231312;
    public static int titleMain = 2131230752;
    public static int titleSecondary = 2131230816;
    public static int titleTertiary = 2131231313;
    public static int spacerTop = 2131230753;
    public static int spacerBottom = 2131230817;
    /**
     * Countdown text in layoutSplash; the timer writes the remaining seconds here on every tick
     * and "Done." when it ends.
     */
    public static int splashCuentaAtras = 2131231430;
    public static int iconHome = 2131230754;
    public static int iconSettings = 2131230818;
    public static int iconProfile = 2131231450;
    public static int iconNotification = 2131230755;
    public static int iconWarning = 2131230819;
    public static int carnetFechaInscripcion = 2131231451;
    public static int tooltipHelp = 2131230756;
    public static int tooltipInfo = 2131230820;
    public static int carnetIdAfiliado = 2131231452;
    public static int bannerTop = 2131230757;
    public static int bannerBottom = 2131230821;
    public static int bannerAd = 2131231453;
    public static int stepperUnit = 2131230758;
    public static int stepperQuantity = 2131230822;
    public static int carnetNombre = 2131231454;
    public static int cobroReimprimir = 2131230759;
    /**
     * This is the status view in both cobro layouts.
     */
    public static int textStatus2 = 2131230823;
    /**
     * Amount view in both cobro layouts, filled from getMonto; neither cobro adapter passes it on
     * when a row is tapped.
     */
    public static int textAmount = 2131231456;
    public static int inputPassword = 2131230760;
    public static int restaurarContenido = 2131230824;
    /**
     * Id view shared by the afiliado and both cobro layouts. It becomes the "id" extra on tap, and
     * AfiliadosAdapter and CobrosAdapter read it back from this view.
     */
    public static int textId = 2131231457;
    public static int sincronizarBoton = 2131230761;
    public static int inputPhone = 2131230826;
    /**
     * Month view of the cobro layouts; its text becomes the "mes" extra that, together with id and
     * year, names one cobro.
     */
    public static int textMonth = 2131231458;
    public static int inputAddress = 2131230762;
    public static int inputNote = 2131230827;
    /**
     * Name view in all three item layouts, sent as the "nombre" extra.
     */
    public static int textName = 2131231459;
    public static int inputDate = 2131230763;
    public static int inputTime = 2131230828;
    /**
     * Phone view in all three item layouts, sent as the "telefono" extra.
     */
    public static int textPhone = 2131231462;
    public static int layoutHeader = 2131230764;
    public static int layoutHeaderAlt = 2131230829;
    /**
     * Year view of the cobro layouts, sent as the "year" extra.
     */
    public static int textYear = 2131231463;
    public static int ajustesGuardar = 2131230765;
    public static int cobroFechaPago = 2131230830;
    public static int layoutDivider = 2131231464;
    public static int buttonSave = 2131230766;
    /**
     * Photo view in all three item layouts; it receives the item's photo URL together with
     * DrawableIds.placeholderImage through the e_2 chain.
     */
    public static int imagePhoto = 2131230831;
    public static int ajustesEmail = 2131231465;
    public static int buttonCancel = 2131230767;
    public static int sincronizarProgreso = 2131230832;
    public static int buttonEdit = 2131231471;
    public static int buttonRefresh = 2131230768;
    public static int cobroFoto = 2131230833;
    public static int buttonClose = 2131230769;
    public static int buttonBack = 2131230834;
    public static int buttonNext = 2131230770;
    public static int cobroMonto = 2131230836;
    public static int buttonHelp = 2131230771;
    public static int buttonInfo = 2131230837;
    public static int editSearch = 2131230772;
    public static int cobroNombreAfiliado = 2131230838;
    public static int spinnerSort = 2131230773;
    public static int spinnerCategory = 2131230839;
    public static int switchActive = 2131230774;
    public static int cobroReferencia = 2131230840;
    public static int cobroGuardar = 2131230775;
    public static int checkboxRemember = 2131230841;
    public static int restaurarBoton = 2131230776;
    public static int progressUpload = 2131230842;
    public static int menuMain = 2131230781;
    public static int menuOptions = 2131230843;
    public static int cobroIdAfiliado = 2131230782;
    public static int listHistory = 2131230844;
    public static int carnetLogo = 2131230783;
    public static int cardDetail = 2131230845;
    public static int chipTag = 2131230784;
    public static int chipFilter = 2131230846;
    public static int toolbarTop = 2131230785;
    public static int toolbarBottom = 2131230847;
    public static int drawerNav = 2131230786;
    public static int drawerMenu = 2131230848;
    public static int tabPrimary = 2131230787;
    public static int tabSecondary = 2131230850;
    public static int ajustesLogo = 2131230788;
    public static int frameOverlay = 2131230851;
    public static int cobroYear = 2131230794;
    public static int restaurarAdView = 2131230913;
    public static int cobroMes = 2131230795;
    public static int dialogAlert = 2131230914;
    public static int carnetEmpresa = 2131230799;
    public static int sheetShare = 2131230915;
    public static int restaurarEstado = 2131230800;
    public static int cobroAdView = 2131230916;
    public static int sincronizarEstado = 2131230801;
    public static int sincronizarAdView = 2131230919;
    /**
     * Vistas de la pantalla de inicio de sesión (layoutLogin).
     */
    public static int loginEmail = 2131231488;
    public static int loginClave = 2131231489;
    public static int loginIngresar = 2131231490;
    public static int loginCerrarSesion = 2131231491;
    public static int loginRegistro = 2131231492;
    public static int loginRecuperarClave = 2131231493;
    public static int loginAdView = 2131231494;
    /**
     * Vistas del ticket mensual (actividadTicketMensual).
     */
    public static int ticketEmpresa = 2131231495;
    public static int ticketIdAfiliado = 2131231496;
    public static int ticketNombreAfiliado = 2131231497;
    public static int ticketMonto = 2131231498;
    public static int ticketMesPago = 2131231499;
    public static int ticketYearPago = 2131231500;
    public static int ticketReferencia = 2131231501;
    public static int ticketFechaPago = 2131231502;
    public static int ticketLogo = 2131231503;
    public static int ticketCompartir = 2131231504;
    public static int ticketPie = 2131231505;
}
