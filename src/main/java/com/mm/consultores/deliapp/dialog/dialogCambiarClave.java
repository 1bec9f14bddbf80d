/*
 * A DialogFragment built as an AlertDialog over dialog_cambiar_clave, with Salir and Cambiar
 * buttons. Cambiar runs the shared field check from dialogValidarTokenRegistro on both inputs and,
 * when both pass, hands their texts to the listener taken from the host in onAttach. onAttach runs
 * before onCreateDialog, so the listener is set, or left null, before any button can be pressed.
 */
package com.mm.consultores.deliapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.mm.consultores.deliapp.R;

/**
 * Asks for the current and the new password and hands them to the host's dialogListener.
 */
public class dialogCambiarClave extends DialogFragment {

    TextInputLayout clave_actual, clave_nueva;

    public dialogCambiarClave() {
    }

    @Override
    public int getTheme() {
        // A full-screen theme with no title bar, which DialogFragment uses for its dialog window.
        return android.R.style.Theme_Black_NoTitleBar_Fullscreen;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_cambiar_clave, null);

        // The button listeners read clave_actual and clave_nueva only when a button is pressed, so
        // the fields can be looked up below, after the builder is set up.
        builder.setView(view)
                .setTitle("Cambiar clave")
                .setNegativeButton("Salir", new DialogInterface.OnClickListener() {
                    // Nothing is needed here: AlertDialog closes itself after either button is
                    // pressed.
                    public void onClick(DialogInterface dialog, int id) {

                    }
                })
                .setPositiveButton("Cambiar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Both fields are checked, so each shows its own error.
                        if (dialogValidarTokenRegistro.validarCampo(clave_actual) & dialogValidarTokenRegistro.validarCampo(clave_nueva)) {
                            listener.CambiarClave(clave_actual.getEditText().getText().toString(),
                                    clave_nueva.getEditText().getText().toString());
                        }
                    }
                })
                .setIcon(R.drawable.ic_check_green);

        clave_actual = view.findViewById(R.id.clave_actual);
        clave_nueva = view.findViewById(R.id.clave_nueva);
        return builder.create();
    }

    public interface dialogListener {
        void CambiarClave(String actual, String nueva);
    }

    public dialogListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement dialogListener, listener stays null.
            listener = (dialogListener) context;
        } catch (Exception e) {
            Log.d("Error", e.getMessage());
        }
    }
}
