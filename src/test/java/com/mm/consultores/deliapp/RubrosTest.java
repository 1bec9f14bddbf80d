/*
 * Tests the rubros grid, a rubro's shop list, the Intent that opens a shop, leaving the app from
 * the rubros screen, and how both list screens report failed requests. Lists fill from StubServer
 * data through Volley and images load through Picasso on other threads, so each check first waits
 * for rows. Failed requests come from pointing the app at port 1, which refuses connections, or at
 * a local server that always answers 500.
 */
package com.mm.consultores.deliapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.consultores.Utilidades;
import com.mm.consultores.deliapp.bd.bd;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class RubrosTest extends AppTestBase {

    @Test
    public void rubrosGridOpensTheShopsOfTheTappedRubro() {
        rubro_comida rubros = rubros();
        RecyclerView grid = rubros.findViewById(R.id.listaRecicle);
        // Two rubros in the data, laid out three to a row.
        esperar(() -> grid.getChildCount() == 2);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("Postres", ((TextView) grid.getChildAt(1).findViewById(R.id.txt_item)).getText().toString());
        ImageView imagen = grid.getChildAt(0).findViewById(R.id.img_item);
        // Waits until Picasso has set its own drawable on the first cell's image.
        esperar(() -> imagen.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));

        grid.getChildAt(0).performClick();
        tienda tiendas = abrir(tienda.class, siguiente(rubros));
        // The title is the tapped rubro's name in capitals.
        assertEquals("PIZZAS", tiendas.getTitle().toString());
        RecyclerView lista = tiendas.findViewById(R.id.listaRecicle);
        // The list has no rows until the request answers and the adapter is set, so both are
        // waited for.
        esperar(() -> lista.getAdapter() != null && lista.getChildCount() == 2);
        String primera = ((TextView) lista.getChildAt(0).findViewById(R.id.txt_item)).getText().toString();
        assertEquals("Pizzeria Don Mario", primera);

        lista.getChildAt(0).performClick();
        Intent tienda = siguiente(tiendas);
        assertEquals(categorias.class.getName(), tienda.getComponent().getClassName());
        // The shop screen receives 14 extras; adding or dropping one changes this count.
        assertEquals(14, tienda.getExtras().size());
        assertEquals("1", tienda.getStringExtra("codigoTienda"));
        assertEquals("pizzeria", tienda.getStringExtra("carpeta_recursos"));
        // The delivery time arrives already formatted, as getHorasyMinutos writes it.
        assertEquals("45 MINS ", tienda.getStringExtra("tiempo_entrega_tienda"));
        assertEquals("22:00", tienda.getStringExtra("horaCierreTienda"));

        // Back on the shop list starts the rubros screen rather than only finishing.
        tiendas.onBackPressed();
        assertEquals(rubro_comida.class.getName(), siguiente(tiendas).getComponent().getClassName());
    }

    @Test
    public void leavingAsksFirstAndSiEmptiesTheTables() {
        rubro_comida rubros = rubros();
        rubros.onBackPressed();
        AlertDialog salir = (AlertDialog) ShadowDialog.getLatestDialog();
        // Answering no keeps the user here and starts nothing.
        salir.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(shadowOf(rubros).getNextStartedActivity() == null);

        rubros.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(login.class.getName(), siguiente(rubros).getComponent().getClassName());
        bd obj = new bd(RuntimeEnvironment.getApplication());
        assertEquals(0, obj.CantidadTabla(Utilidades.table_user));
        assertEquals(0, obj.CantidadTabla(Utilidades.table_serie_numeros));
        obj.CerrarConexion();
    }

    @Test
    public void hoursWithoutAClosingTimeCloseAtTheDefault() {
        // Opened directly with the rubro extras, so the list loads without a sign-in.
        tienda postres = abrir(tienda.class, new Intent().putExtra("codigoRubro", "2").putExtra("nombreRubro", "Postres"));
        RecyclerView lista = postres.findViewById(R.id.listaRecicle);
        esperar(() -> lista.getChildCount() == 1);
        lista.getChildAt(0).performClick();
        Intent tienda = siguiente(postres);
        assertEquals("10:00", tienda.getStringExtra("horaAberturaTienda"));
        // This shop has no closing time, so 18:00 is filled in while the opening time passes
        // through as given.
        assertEquals("18:00", tienda.getStringExtra("horaCierreTienda"));
    }

    @Test
    public void failedRequestsCloseTheProgressAndShowUps() throws IOException {
        // Port 1 refuses the connection; the other server answers 500, an error with no message.
        HttpServer fallo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fallo.createContext("/", ex -> {
            // The body is five bytes, matching the length sent in the header.
            ex.sendResponseHeaders(500, 5);
            ex.getResponseBody().write("fallo".getBytes());
            ex.close();
        });
        fallo.start();
        // Volley turns the 500 answer into a ServerError, which maps to the server-not-found
        // message; a refused connection maps to the no-connection message.
        String[][] casos = {{"1", "No se puede conectar a Internet ... ¡Comprueba tu conexión!"},
                {String.valueOf(fallo.getAddress().getPort()), "No se pudo encontrar el servidor. ¡Inténtalo de nuevo después de un tiempo!"}};
        Intent pizzas = new Intent().putExtra("codigoRubro", "1").putExtra("nombreRubro", "Pizzas");
        for (String[] caso : casos) {
            enPuerto(caso[0], () -> {
                // The same Intent serves both screens, carrying the rubro that tienda needs.
                for (Class<? extends Activity> pantalla : Arrays.asList(rubro_comida.class, tienda.class)) {
                    // Taking the latest dialog before each build lets mensaje wait for the new
                    // one, since the previous round left its own dialog as the latest.
                    Dialog anterior = ShadowDialog.getLatestDialog();
                    Robolectric.buildActivity(pantalla, pizzas).setup();
                    assertEquals(caso[1], mensaje(anterior));
                    TextView titulo = ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle);
                    // The Ups.. title marks the app's error dialog.
                    assertEquals("Ups..", titulo.getText().toString());
                    // The progress dialog must close after the error, or sinCargando times out.
                    sinCargando();
                }
            });
        }
        // Stopped with no delay once both cases have run.
        fallo.stop(0);
    }
}
