/*
 * Entry screen that either skips itself, when the local user table already has a row, or offers
 * sign-in, token validation and password change. All three actions post form parameters through
 * one Volley queue to a path under Utilidades.server_master and share one reply handler. An
 * "error" or "mensaje" key is shown as a message. Any other JSON object is taken as the account
 * and stored through Utilidades.CargarDataCuenta, after making sure the sale group counter exists.
 */
package com.mm.consultores.deliapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.mm.consultores.Utilidades;
import com.mm.consultores.deliapp.bd.bd;
import com.mm.consultores.deliapp.dialog.dialogCambiarClave;
import com.mm.consultores.deliapp.dialog.dialogValidarTokenRegistro;
import com.mm.consultores.deliapp.interfaces.UserInterface;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher screen: signs in with document number and password, validates a registration token
 * and changes the password. With a user already stored it goes straight on to the rubros.
 */
public class login extends AppCompatActivity implements dialogValidarTokenRegistro.dialogListenerToken, UserInterface {
    EditText txt_nrodoc, txt_clave;
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bd obj = new bd(this);
        int usuarios = obj.CantidadTabla(Utilidades.table_user);
        obj.CerrarConexion();
        // finish removes this screen so Back does not return to it, and the early return skips
        // setContentView and the view lookups.
        if (usuarios > 0) {
            startActivity(new Intent(this, rubro_comida.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        txt_nrodoc = findViewById(R.id.txt_nrodoc);
        txt_clave = findViewById(R.id.txt_clave);
        // queue exists only on the path that shows the form, which is the only path that can reach
        // Enviar.
        queue = Volley.newRequestQueue(this);

        findViewById(R.id.btn_ingresar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are checked, so each shows its own error.
                if (validarCampo(txt_nrodoc) & validarCampo(txt_clave)) {
                    Map<String, String> params = new HashMap<>();
                    params.put("nrodoc", txt_nrodoc.getText().toString());
                    params.put("clave", txt_clave.getText().toString());
                    Enviar("login", params);
                }
            }
        });
        findViewById(R.id.btn_token).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The document number is passed as typed, even when empty.
                dialogValidarTokenRegistro dialog = new dialogValidarTokenRegistro();
                dialog.setNrodoc(txt_nrodoc.getText().toString());
                dialog.show(getSupportFragmentManager(), "token");
            }
        });
        findViewById(R.id.btn_cambiar_clave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the document number is required here; it is read again from txt_nrodoc when
                // the new password is sent.
                if (validarCampo(txt_nrodoc)) {
                    new dialogCambiarClave().show(getSupportFragmentManager(), "clave");
                }
            }
        });
    }

    private boolean validarCampo(EditText campo) {
        // A field holding only spaces is rejected too, since the text is trimmed before the check.
        if (campo.getText().toString().trim().isEmpty()) {
            campo.setError("INGRESE DATOS AL CAMPO");
            return false;
        }
        return true;
    }

    @Override
    public void verificarToken(String edittoken, String nrodoc) {
        Map<String, String> params = new HashMap<>();
        params.put("nrodoc", nrodoc);
        params.put("token", edittoken);
        Enviar("validarToken", params);
    }

    @Override
    public void CambiarClave(String actual, String nueva) {
        Map<String, String> params = new HashMap<>();
        params.put("nrodoc", txt_nrodoc.getText().toString());
        params.put("actual", actual);
        params.put("nueva", nueva);
        Enviar("cambiarClave", params);
    }

    /**
     * Posts params to the server's ruta. An "error" or a "mensaje" in the answer is shown; any
     * other answer is the signed-in account.
     */
    private void Enviar(String ruta, final Map<String, String> params) {
        // The user cannot cancel this dialog; both the success and the error listener dismiss it,
        // whatever the reply.
        final ProgressDialog cargando = ProgressDialog.show(this, "Cargando Informacion ....", "Por Favor Espere ..", false, false);
        StringRequest request = new StringRequest(Request.Method.POST, Utilidades.server_master + ruta, new Response.Listener<String>() {
            @Override
            public void onResponse(String r) {
                cargando.dismiss();
                try {
                    JSONObject response = new JSONObject(r);
                    // "error" is checked first, so a reply holding both keys shows only the error.
                    if (response.has("error")) {
                        Utilidades.mensaje(login.this, response.getString("error"));
                    } else if (response.has("mensaje")) {
                        Utilidades.mensaje(login.this, response.getString("mensaje"));
                    } else {
                        Ingresar(response);
                    }
                } catch (JSONException e) {
                    // A reply that is not a JSON object is only logged: the progress dialog is
                    // already gone and no message is shown.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cargando.dismiss();
                Utilidades.mensaje(login.this, Utilidades.checkMsgErrorVolley(error));
            }
        }) {
            // Volley sends this map as the form-encoded body of the POST.
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // Caching is off so that a repeated request always reaches the server.
        request.setShouldCache(false);
        queue.add(request);
    }

    private void Ingresar(JSONObject cuenta) {
        bd obj = new bd(this);
        int series = obj.CantidadTabla(Utilidades.table_serie_numeros);
        obj.CerrarConexion();
        // The counter table is seeded only when empty, so signing in again keeps the current group
        // numbering.
        if (series == 0) {
            Utilidades.SerieCorrelativoGrupoVenta(this);
        }
        Utilidades.CargarDataCuenta(this, cuenta);
    }
}
