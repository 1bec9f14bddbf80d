/*
 * Shared base for the screen tests: before each test it starts StubServer and clears the saved
 * shop code, then tests drive real activities under Robolectric. Screens are joined by waiting for
 * the Intent an activity starts and building the next activity from it, since Robolectric never
 * launches it on its own. esperar is the one waiting loop every helper relies on; it pumps the
 * main looper while Volley and Picasso work on other threads. enPuerto changes the port that
 * StubServer's https handler reads, so one block of steps reaches a different or refusing server.
 */
package com.mm.consultores.deliapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.consultores.Utilidades;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/** Starts the stand-in server and drives the screens as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void servidor() {
        // start returns at once when the server already runs in this JVM, so calling it before
        // every test only costs anything the first time.
        StubServer.start();
        // codigoTienda is a static field that outlives each activity, so clearing it keeps a shop
        // chosen in an earlier test from leaking into the next.
        Utilidades.codigoTienda = "";
    }

    /**
     * Runs the main looper until the condition holds, while Volley and Picasso answer on their own
     * threads; the clock moves on too, for Picasso's delayed batches.
     */
    static void esperar(BooleanSupplier condicion) {
        // Ten-second deadline; the assert fails the test instead of letting the loop spin forever.
        long fin = System.currentTimeMillis() + 10000;
        while (!condicion.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < fin);
            // idleFor runs queued main-thread work and advances Robolectric's paused clock by 10
            // ms, which delayed posts need; the real sleep gives the background threads time to
            // answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static Intent siguiente(Activity activity) {
        // A one-slot array lets the lambda store the Intent it found, because a lambda can only
        // capture effectively final locals.
        Intent[] intent = new Intent[1];
        // getNextStartedActivity consumes the Intent it returns, so a later call waits for a newer
        // start rather than seeing this one again.
        esperar(() -> (intent[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return intent[0];
    }

    static <T extends Activity> T abrir(Class<T> pantalla, Intent intent) {
        assertNotNull(intent);
        // setup runs the activity through create, start, post-create, resume and visible, so the
        // screen's own loading begins here.
        return Robolectric.buildActivity(pantalla, intent).setup().get();
    }

    /** Waits for a new message of Utilidades.mensaje (not the progress dialog) and gives its text. */
    static String mensaje(Dialog anterior) {
        // Comparing with the previous dialog lets a caller wait for a second message while the
        // first is still the latest; the support AlertDialog check skips the ProgressDialog, which
        // is not one.
        esperar(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != anterior);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    static login ingresar(String nrodoc, String clave) {
        login pantalla = Robolectric.buildActivity(login.class).setup().get();
        ((EditText) pantalla.findViewById(R.id.txt_nrodoc)).setText(nrodoc);
        ((EditText) pantalla.findViewById(R.id.txt_clave)).setText(clave);
        pantalla.findViewById(R.id.btn_ingresar).performClick();
        return pantalla;
    }

    /** Signs in the stand-in's first user and gives the rubros screen that opens. */
    static rubro_comida rubros() {
        return abrir(rubro_comida.class, siguiente(ingresar("12345678", "secreto")));
    }

    /** Signs in, taps the first rubro and its first shop, and gives the shop screen. */
    static categorias tienda() {
        rubro_comida rubros = rubros();
        RecyclerView grid = rubros.findViewById(R.id.listaRecicle);
        esperar(() -> grid.getChildCount() > 0);
        // The cell can only be clicked once laid out, hence the wait for children above; the same
        // holds for the shop list below.
        grid.getChildAt(0).performClick();
        tienda tiendas = abrir(tienda.class, siguiente(rubros));
        RecyclerView lista = tiendas.findViewById(R.id.listaRecicle);
        esperar(() -> lista.getChildCount() > 0);
        lista.getChildAt(0).performClick();
        return abrir(categorias.class, siguiente(tiendas));
    }

    /** Waits until no progress dialog shows. */
    static void sinCargando() {
        esperar(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** Runs the steps with the app's servers at the given port; port 1 refuses every connection. */
    static void enPuerto(String puerto, Runnable pasos) {
        String antes = System.getProperty("stubs.port");
        System.setProperty("stubs.port", puerto);
        try {
            pasos.run();
        } finally {
            // Restoring in finally keeps later steps on the normal port even when an assertion
            // fails inside the block; antes is never null here because servidor set the property
            // first, and System.setProperty rejects null.
            System.setProperty("stubs.port", antes);
        }
    }

    static String texto(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
