/*
 * Covers the login screen against StubServer: signing in by document and password, the token
 * sign-in and password change dialogs, and the errors each one shows. A successful sign-in saves
 * the user and a series-numbers row in the local database and moves to the rubros screen; a later
 * start of login finds the saved user and skips the form. Dialog steps go through enDialogo, which
 * types into TextInputLayout fields and presses the positive button.
 */
package com.mm.consultores.deliapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.mm.consultores.Utilidades;
import com.mm.consultores.deliapp.bd.bd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTestBase {

    @Test
    public void signInStoresTheAccountAndTheNextStartGoesOn() {
        assertEquals(rubro_comida.class.getName(), siguiente(ingresar("12345678", "secreto")).getComponent().getClassName());
        bd obj = new bd(RuntimeEnvironment.getApplication());
        // Exactly one row in each table: the user and a series-numbers row are saved on sign-in.
        assertEquals(1, obj.CantidadTabla(Utilidades.table_user));
        assertEquals(1, obj.CantidadTabla(Utilidades.table_serie_numeros));
        Cursor usuario = obj.ReadTable(Utilidades.table_user);
        usuario.moveToFirst();
        // The stored password column must not hold the typed password as plain text.
        assertFalse(usuario.getString(usuario.getColumnIndex(Utilidades.table_user_password)).contains("secreto"));
        obj.CerrarConexion();

        login otraVez = Robolectric.buildActivity(login.class).setup().get();
        // A saved user makes login forward at once, without the form being used.
        assertEquals(rubro_comida.class.getName(), shadowOf(otraVez).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordShowErrors() {
        // A password of a single space still gets the empty-field error.
        login pantalla = ingresar("", " ");
        assertEquals("INGRESE DATOS AL CAMPO", ((EditText) pantalla.findViewById(R.id.txt_nrodoc)).getError().toString());
        assertEquals("INGRESE DATOS AL CAMPO", ((EditText) pantalla.findViewById(R.id.txt_clave)).getError().toString());

        ingresar("12345678", "otra");
        // The server's error text is shown as the message dialog's text.
        assertEquals("Documento o clave incorrectos", mensaje(null));
    }

    /** Shows the dialog that the button opens, types into its field and presses its positive button. */
    private static AlertDialog enDialogo(login pantalla, int boton, int[] campos, String... textos) {
        pantalla.findViewById(boton).performClick();
        // Idle so the dialog is shown before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < campos.length; i++) {
            ((TextInputLayout) dialogo.findViewById(campos[i])).getEditText().setText(textos[i]);
        }
        // The idle afterwards runs the click's queued work before the caller checks errors or
        // waits for messages.
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialogo;
    }

    @Test
    public void tokenIsCheckedByTheServer() {
        login pantalla = Robolectric.buildActivity(login.class).setup().get();
        ((EditText) pantalla.findViewById(R.id.txt_nrodoc)).setText("12345678");
        int[] token = {R.id.token};
        AlertDialog vacio = enDialogo(pantalla, R.id.btn_token, token, "");
        // The empty-field error sits on the TextInputLayout, not on its EditText.
        assertEquals("INGRESE DATOS AL CAMPO", ((TextInputLayout) vacio.findViewById(R.id.token)).getError().toString());

        Dialog malo = enDialogo(pantalla, R.id.btn_token, token, "MALO");
        // Passing the token dialog as the previous dialog makes mensaje wait for the newer message
        // dialog.
        assertEquals("Token invalido", mensaje(malo));

        enDialogo(pantalla, R.id.btn_token, token, "ABC123");
        // A valid token signs in and opens the rubros screen just as a password does.
        assertEquals(rubro_comida.class.getName(), siguiente(pantalla).getComponent().getClassName());
    }

    @Test
    public void passwordChangeNeedsTheCurrentOneAndThenTheNewOneSignsIn() {
        login pantalla = Robolectric.buildActivity(login.class).setup().get();
        ((EditText) pantalla.findViewById(R.id.txt_nrodoc)).setText("87654321");
        int[] claves = {R.id.clave_actual, R.id.clave_nueva};
        // The current password given is wrong, so the server refuses the change.
        Dialog mala = enDialogo(pantalla, R.id.btn_cambiar_clave, claves, "otra", "nueva456");
        assertEquals("La clave actual no es correcta", mensaje(mala));

        Dialog buena = enDialogo(pantalla, R.id.btn_cambiar_clave, claves, "clave123", "nueva456");
        assertEquals("Clave actualizada", mensaje(buena));

        // StubServer keeps the changed password in memory, so signing in with the new one now
        // succeeds.
        assertEquals(rubro_comida.class.getName(), siguiente(ingresar("87654321", "nueva456")).getComponent().getClassName());
    }
}
