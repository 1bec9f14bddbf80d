/*
 * Exercises the shop screen, categorias, reached by signing in and tapping the first rubro and
 * first shop: its header texts and payment flags, the add-ons picker and how confirmed add-ons are
 * stored in the sales table under group numbers, and the web pages for delivery address, billing
 * and card payment. Dialog fragments are found by tag after a tap and a looper idle. The web pages
 * are driven by calling their JavaScript bridge objects directly, as the page script would. Group
 * numbers are read back from the local database through bd after each step.
 */
package com.mm.consultores.deliapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.consultores.Utilidades;
import com.mm.consultores.deliapp.bd.bd;
import com.mm.consultores.deliapp.js.JavaFacturacion;
import com.mm.consultores.deliapp.js.JavaMapa;
import com.mm.consultores.deliapp.js.JavaTarjeta;
import com.mm.consultores.deliapp.util.comprasProd;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CategoriasTest extends AppTestBase {

    @Test
    public void shopScreenShowsTimeMinimumAndOpenState() {
        categorias tienda = tienda();
        // After the first shop loads, its card payment flag is on and the other payment flag is
        // off.
        assertEquals("1", Utilidades.flag_mp_tarjeta);
        assertEquals("0", Utilidades.flag_mp_niubiz);
        // The tienda screen passes the delivery time already formatted as 45 MINS, which this
        // screen prefixes.
        assertEquals("TIEMPO DE ENTREGA: 45 MINS ", texto(tienda, R.id.txt_tiempo));
        assertEquals("MONTO MINIMO PARA DELIVERY: S./ 20.00", texto(tienda, R.id.txt_monto_minimo));
        // The expected state is worked out the same way the helper does, with strict bounds on an
        // 08:00 to 22:00 day, so the test passes at any hour; seconds are dropped because the
        // hours are compared as HH:mm.
        LocalTime ahora = LocalTime.now().withSecond(0).withNano(0);
        boolean abierto = ahora.isAfter(LocalTime.of(8, 0)) && ahora.isBefore(LocalTime.of(22, 0));
        assertEquals(abierto ? "ABIERTO" : "CERRADO", texto(tienda, R.id.txt_estado));
    }

    @Test
    public void resumingWithNoShopOpensTheRubros() {
        // Built without extras and with codigoTienda cleared by servidor, the screen has no shop
        // and sends the user on to the rubros screen.
        categorias tienda = Robolectric.buildActivity(categorias.class).setup().get();
        assertEquals(rubro_comida.class.getName(), shadowOf(tienda).getNextStartedActivity().getComponent().getClassName());
    }

    private static <T extends DialogFragment> T mostrar(categorias tienda, int boton, String tag) {
        tienda.findViewById(boton).performClick();
        // Idling lets the fragment transaction commit, so findFragmentByTag can see the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        // The cast is unchecked; a tag that is not shown gives null here.
        return (T) tienda.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Opens the add-ons picker, ticks the given rows and gives the picker's view. */
    private static View adicionales(categorias tienda, int... filas) {
        View vista = mostrar(tienda, R.id.btn_adicionales, "adicionales").getView();
        RecyclerView lista = vista.findViewById(R.id.recyclerView);
        // Waits for both an adapter and all six rows of the first shop's add-ons; row 0 is a plain
        // TextView heading, so headings and checkable items share the list.
        esperar(() -> lista.getAdapter() != null && lista.getChildCount() == 6);
        for (int fila : filas) {
            // Only rows that are checkable items may be given; a heading row has no chk_adicional
            // and findViewById would give null.
            lista.getChildAt(fila).findViewById(R.id.chk_adicional).performClick();
        }
        return vista;
    }

    /**
     * Reads the group column of every row in the sales table in cursor order, so a test can see
     * how many rows each confirm stored and under which number.
     */
    private static List<Integer> grupos() {
        List<Integer> grupos = new ArrayList<>();
        bd obj = new bd(RuntimeEnvironment.getApplication());
        Cursor c = obj.ReadTable(Utilidades.table_venta);
        while (c.moveToNext()) {
            grupos.add(c.getInt(c.getColumnIndex(Utilidades.venta_campo_grupo)));
        }
        obj.CerrarConexion();
        return grupos;
    }

    @Test
    public void chosenAddOnsAreStoredUnderOneGroupPerConfirm() {
        categorias tienda = tienda();
        View vista = adicionales(tienda);
        RecyclerView lista = vista.findViewById(R.id.recyclerView);
        assertEquals("Bebidas", ((TextView) lista.getChildAt(0)).getText().toString());
        Button confirmar = vista.findViewById(R.id.btn_confirmar);
        confirmar.performClick();
        // With nothing ticked, confirming only shows a toast and stores nothing.
        assertEquals("Debe de seleccionar al menos un adicional .", ShadowToast.getTextOfLatestToast());

        lista.getChildAt(1).findViewById(R.id.chk_adicional).performClick();
        lista.getChildAt(2).findViewById(R.id.chk_adicional).performClick();
        // The button label tracks the total of the ticked add-ons, here rows 1 and 2 summing to
        // 5.50.
        assertEquals("AGREGAR A MI ORDEN (S./ 5.50 )", confirmar.getText().toString());
        confirmar.performClick();
        // Both add-ons of one confirm share group 1.
        assertEquals(Arrays.asList(1, 1), grupos());

        adicionales(tienda, 4).findViewById(R.id.btn_confirmar).performClick();
        // The next confirm takes the next group number, 2.
        assertEquals(Arrays.asList(1, 1, 2), grupos());
        adicionales(tienda, 5).findViewById(R.id.btn_saltar).performClick();
        // Skipping stores nothing even with row 5 ticked; the cart counter shows 3, one per stored
        // row.
        assertEquals(Arrays.asList(1, 1, 2), grupos());
        assertEquals("PRODUCTOS EN TU CARRITO: 3", texto(tienda, R.id.txt_carrito));
    }

    @Test
    public void confirmWhenTheAddOnsDidNotLoadAsksForOne() {
        categorias tienda = tienda();
        // With port 1 every request is refused, so the add-ons never load and the picker has no
        // rows to tick.
        enPuerto("1", () -> {
            View vista = mostrar(tienda, R.id.btn_adicionales, "adicionales").getView();
            // Waiting for the progress dialog to close makes sure the failed request has finished
            // before confirming.
            sinCargando();
            vista.findViewById(R.id.btn_confirmar).performClick();
            assertEquals("Debe de seleccionar al menos un adicional .", ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void afterLeavingAndSigningInAgainGroupsCountFromOne() {
        // One item of 2.00 is handed straight to response, the callback that stores a confirm,
        // bypassing the picker.
        comprasProd compra = new comprasProd();
        compra.setPrecio("2.00");
        compra.setCantidad("1");
        compra.setMonto("2.0");
        ArrayList<comprasProd> lista = new ArrayList<>(Arrays.asList(compra));
        tienda().response(lista);
        // After this sign-out cleanup the first session's row is gone and the group counter
        // restarts, so the two new confirms store groups 1 and 2.
        Utilidades.LimpiarApp(RuntimeEnvironment.getApplication());
        categorias tienda = tienda();
        tienda.response(lista);
        tienda.response(lista);
        assertEquals(Arrays.asList(1, 2), grupos());
    }

    @Test
    public void mapPageReachesTheShopScreenAndBackTellsIt() {
        categorias tienda = tienda();
        WebView web = mostrar(tienda, R.id.btn_direccion, "mapa").getView().findViewById(R.id.webview);
        // The map page is loaded for the shop's id, here 1.
        assertEquals("https://shop.example/api-procesos/maps/1", shadowOf(web).getLastLoadedUrl());
        JavaMapa pagina = (JavaMapa) shadowOf(web).getJavascriptInterface("Android");
        // Arguments follow the page's enviar call: address, latitude, longitude, reference,
        // minutes, kilometres, cost and district.
        pagina.mapa("Av. Arequipa 123", "-12.05", "-77.03", "frente al parque", "52", "1.20", "4.80", "Lima");
        // The address line joins address and district, then time, distance and cost; the reference
        // and coordinates are not shown.
        assertEquals("Av. Arequipa 123 - Lima\nTIEMPO: 52 MIN  DISTANCIA: 1.20 KM  COSTO: S./ 4.80", texto(tienda, R.id.txt_direccion));

        DialogFragment mapa = mostrar(tienda, R.id.btn_direccion, "mapa");
        // Backing out of a freshly opened map dialog, before its page reports an address, shows
        // this toast.
        mapa.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("No se eligio una direccion de entrega", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rangeDialogShowsTheShopsImageUntilVolver() {
        categorias tienda = tienda();
        View rango = mostrar(tienda, R.id.btn_rango, "rango").getView();
        // Opening the range dialog sets imagen_mapa to the image URL for the shop's resource
        // folder, built as urlImages does.
        assertEquals("https://shop.example/api-procesos/public/images/pizzeria/rango.png", Utilidades.imagen_mapa);
        ImageView imagen = rango.findViewById(R.id.img);
        // Picasso replaces the drawable with its own class once the image has loaded; the class is
        // matched by simple name.
        esperar(() -> imagen.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        rango.findViewById(R.id.btn_volver).performClick();
        // Idle so the dismiss transaction commits before the fragment lookup.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(tienda.getSupportFragmentManager().findFragmentByTag("rango"));
    }

    /** Opens the page that the button loads, checks its address and gives its WebView. */
    private static WebView pagina(categorias tienda, int boton, String url) {
        tienda.findViewById(boton).performClick();
        WebView web = tienda.findViewById(R.id.webview);
        // The billing and card pages share one WebView in the screen's layout, shown only while a
        // page is open.
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        return web;
    }

    @Test
    public void billingPageHandsItsDataToTheShopScreen() {
        categorias tienda = tienda();
        WebView web = pagina(tienda, R.id.btn_facturacion, "https://shop.example/api-procesos/facturacion");
        JavaFacturacion pagina = (JavaFacturacion) shadowOf(web).getJavascriptInterface("Android");
        pagina.Mensaje("Complete todos los datos");
        // Mensaje shows the page's text in the app's message dialog.
        assertEquals("Complete todos los datos", mensaje(null));
        pagina.facturacion("6", "RUC", "20123456789", "Comercial SAC", "Av. Lima 1", "pagos@example.com");
        // The text joins the type label, number, name, address and email; the type code 6 itself
        // is not shown.
        assertEquals("RUC 20123456789\nComercial SAC\nAv. Lima 1\npagos@example.com", texto(tienda, R.id.txt_facturacion));
        assertEquals(View.GONE, web.getVisibility());
    }

    @Test
    public void cardPagePaysOnlyOnOneAndVolverClosesIt() {
        categorias tienda = tienda();
        // The query carries the signed-in user's email and the cart total, 0.00 since nothing was
        // added.
        WebView web = pagina(tienda, R.id.btn_tarjeta, "https://shop.example/api-procesos/tarjeta?email=ana@example.com&monto=0.00");
        JavaTarjeta pagina = (JavaTarjeta) shadowOf(web).getJavascriptInterface("Android");
        // Status 0 means a failed payment: a message dialog appears and the page stays open.
        pagina.reponseTarjeta("0", "ana@example.com", "");
        assertEquals("HUBO UN ERROR  VUELVA A INTENTARLO", mensaje(null));
        assertEquals(View.VISIBLE, web.getVisibility());
        // Kept so the next message can be told apart from this one.
        Dialog error = ShadowDialog.getLatestDialog();

        // Status 1 with a token counts as paid: a toast, a message naming the email, and the page
        // closes.
        pagina.reponseTarjeta("1", "ana@example.com", "tk_1");
        assertEquals("PAGO REALIZADO", ShadowToast.getTextOfLatestToast());
        assertEquals("Pago realizado, la constancia se envio a ana@example.com", mensaje(error));
        assertEquals(View.GONE, web.getVisibility());

        tienda.findViewById(R.id.btn_tarjeta).performClick();
        // volver closes the page that the tap reopened, without any payment.
        pagina.volver();
        assertEquals(View.GONE, web.getVisibility());
    }
}
