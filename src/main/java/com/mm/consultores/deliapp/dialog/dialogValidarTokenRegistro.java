/*
 * Builds a full-screen AlertDialog with one token field. On Validar, validarCampo checks that the
 * trimmed text is not empty, and the token and nrodoc are then sent to the host's
 * dialogListenerToken.verificarToken. nrodoc comes from setNrodoc, and the listener is bound in
 * onAttach.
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

public class dialogValidarTokenRegistro extends DialogFragment {

    TextInputLayout  token;

    public String getNrodoc() {
        return nrodoc;
    }

    public void setNrodoc(String nrodoc) {
        this.nrodoc = nrodoc;
    }

    String nrodoc;


    /**
     * A public no-argument constructor lets the framework recreate the fragment.
     */
    public dialogValidarTokenRegistro() {


    }

    @Override
    public int getTheme() {
        return android.R.style.Theme_Black_NoTitleBar_Fullscreen;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Build the dialog and set up the button click handlers
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated without a root because the AlertDialog supplies the parent.
        View view  = inflater.inflate(R.layout.dialog_validar_token, null);

        builder.setView(view)
                    .setTitle("Validar token")
                    .setNegativeButton("Salir",new DialogInterface.OnClickListener() {
                    // Empty handler, so Salir only closes the dialog by the AlertDialog's default
                    // button behaviour.
                    public void onClick(DialogInterface dialog, int id) {

                    }
                })
                .setPositiveButton("Validar",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if(validarToken()){
                            // The check and the token sent both use the trimmed text.
                            listener.verificarToken(token.getEditText().getText().toString().trim(),getNrodoc());

                        }




                    }
                })
                .setIcon(R.drawable.ic_check_green);

        // Looked up before create and read only inside the button handlers.
        token = view.findViewById(R.id.token);
        // Create the AlertDialog object and return it
        return builder.create();
    }

    public interface dialogListenerToken {
        public void verificarToken(String edittoken, String nrodoc);
    }

    /**
     * Public and assigned in onAttach. It stays null if the host does not implement the interface.
     */
    public dialogValidarTokenRegistro.dialogListenerToken listener;

    public Boolean validarToken() {
        return validarCampo(token);
    }

    /**
     * Shared with dialogCambiarClave: an empty field shows its error.
     */
    static Boolean validarCampo(TextInputLayout token) {

        String Texto = token.getEditText().getText().toString().trim();
        if (Texto.isEmpty()) {
            // The error shows on the field's layout, and false stops the token from being sent.
            token.setError("INGRESE DATOS AL CAMPO");
            return false;
        } else {
            // Clears an error left by an earlier empty attempt.
            token.setError(null);
            return true;
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (dialogListenerToken) context;
        } catch (Exception e) {
            Log.d("Error", e.getMessage());
        }
    }



}
