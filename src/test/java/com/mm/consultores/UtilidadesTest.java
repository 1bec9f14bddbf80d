/*
 * Checks the static helpers of Utilidades under Robolectric: number and date formatting, building
 * image URLs, turning minutes into a readable delivery time, testing whether a time falls inside
 * opening hours, and mapping Volley error types to user messages. Each test calls the helpers
 * directly with fixed inputs, so no server or screen is involved.
 */
package com.mm.consultores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilidadesTest {

    @Test
    public void formatsAmountsQuantitiesAndDates() {
        // Format takes a numeric string and gives two decimals with a comma every three digits, so
        // 1234.5 becomes 1,234.50.
        assertEquals("1,234.50", Utilidades.Format("1234.5"));
        assertEquals("2.5", Utilidades.FormtCantidad(2.5));
        // Only a two-digit, two-digit, four-digit shape is checked, since the value depends on the
        // day the test runs.
        assertTrue(Utilidades.GetDate().matches("\\d\\d-\\d\\d-\\d{4}"));
        assertEquals("https://shop.example/api-procesos/public/images/pizzeria/rango.png",
                Utilidades.urlImages("pizzeria", "rango.png"));
    }

    @Test
    public void deliveryTimeReadsAsHoursAndMinutes() {
        // 75 splits into 1 hour and 15 minutes; every expected string keeps the trailing space the
        // helper appends.
        assertEquals("1 HORA Y 15 MINS ", Utilidades.getHorasyMinutos(75));
        assertEquals("1 MIN ", Utilidades.getHorasyMinutos(1));
        assertEquals("2 HORA Y ", Utilidades.getHorasyMinutos(120));
    }

    @Test
    public void openOnlyStrictlyInsideTheHoursEvenPastMidnight() {
        assertTrue(Utilidades.fncVerificarHoraDentroRangoHorario("08:00", "22:00", "12:30"));
        // The bounds themselves count as outside: a time equal to the opening time is not open.
        assertFalse(Utilidades.fncVerificarHoraDentroRangoHorario("08:00", "22:00", "08:00"));
        assertFalse(Utilidades.fncVerificarHoraDentroRangoHorario("08:00", "22:00", "23:15"));
        // When the closing time is earlier than the opening time, the range wraps past midnight,
        // so 23:30 and 01:00 are inside and noon is not.
        assertTrue(Utilidades.fncVerificarHoraDentroRangoHorario("18:00", "02:00", "23:30"));
        assertTrue(Utilidades.fncVerificarHoraDentroRangoHorario("18:00", "02:00", "01:00"));
        assertFalse(Utilidades.fncVerificarHoraDentroRangoHorario("18:00", "02:00", "12:00"));
    }

    @Test
    public void volleyErrorsGiveTheirMessages() {
        assertEquals("No se puede conectar a Internet ... ¡Comprueba tu conexión!",
                Utilidades.checkMsgErrorVolley(new NoConnectionError()));
        assertEquals("¡El tiempo de conexión expiro! Por favor revise su conexion a internet.",
                Utilidades.checkMsgErrorVolley(new TimeoutError()));
        assertEquals("¡Error de sintáxis! ¡Inténtalo de nuevo después de un tiempo!",
                Utilidades.checkMsgErrorVolley(new ParseError()));
        // A plain VolleyError, of no more specific subtype, maps to an empty message.
        assertEquals("", Utilidades.checkMsgErrorVolley(new VolleyError()));
        // Robolectric's default network state reports a connection, so this holds without any
        // setup.
        assertTrue(Utilidades.checkInternetConnection(RuntimeEnvironment.getApplication()));
    }
}
