/*
 * Shows the food categories in a three-column grid and opens the store list for the tapped one.
 * onCreate empties the table named by Utilidades.table_venta, creates a Volley queue with its
 * cache cleared, and calls CargarRubros. CargarRubros fetches the categories, turns each entry of
 * the reply's "data" array into a RubroComida appended to the shared lista field, and then calls
 * Adaptar to bind that list. The click handler indexes that same lista by adapter position. Back
 * offers to leave the app through Utilidades.LimpiarApp and the login screen.
 */
package com.mm.consultores.deliapp;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.mm.consultores.Utilidades;
import com.mm.consultores.deliapp.adapter.AdapterRubroItem;
import com.mm.consultores.deliapp.bd.bd;
import com.mm.consultores.deliapp.recycle.GridLayoutItemDecoration;
import com.mm.consultores.deliapp.util.RubroComida;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class rubro_comida extends AppCompatActivity {

    /**
     * Filled only by CargarRubros and read by position in Adaptar's click handler; nothing in this
     * class clears it.
     */
    ArrayList<RubroComida> lista=new ArrayList<>();
    AdapterRubroItem adapter;
    RecyclerView recycle;
    RequestQueue queue;
    /**
     * GET target of CargarRubros; the reply is read as a JSON object carrying either an "error"
     * string or a "data" array.
     */
    String url="https://pedidos.example/api-master/getRubros";
    bd obj;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rubro_comida);
        try{
            obj=new bd(this);
            // Runs every time this screen is created, including when tienda's back button restarts
            // it, so the table is emptied on each arrival here.
            obj.LimpiarTable(Utilidades.table_venta);
            recycle=findViewById(R.id.listaRecicle);
            queue= Volley.newRequestQueue(this);
            queue.getCache().clear();
            //Cargar Data
            CargarRubros(lista);

        }catch(Exception e){
            // Setup failures are only logged, and the screen then shows no grid.
            Log.d("Error ->",e.getMessage());
        }
    }

    /**
     * Replaces the default back action: super is not called, so back alone never finishes this
     * activity, and the user decides in a dialog that can also be dismissed without choosing.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_salir);
        builder.setMessage("¿ Deseas Salir de la App ? ");
        builder.setCancelable(true);
        builder.setPositiveButton(
                "Si",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // LimpiarApp runs before the login screen starts, so whatever it clears is
                        // already gone when login opens.
                        Utilidades.LimpiarApp(getApplicationContext());
                        Intent siguiente=new Intent(getApplicationContext(),login.class);
                        startActivity(siguiente);

                    }
                });

        builder.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();

        alert.show();
    }

    /**
     * Binds the list to a three-column grid; the click handler reads the lista field rather than
     * the parameter, which matches because CargarRubros passes that same field.
     */
    public void Adaptar(ArrayList<RubroComida> rubroComidas){
        adapter=new AdapterRubroItem(this,rubroComidas);
        recycle.setHasFixedSize(true);
        recycle.addItemDecoration(new GridLayoutItemDecoration(3));
        recycle.setLayoutManager(new GridLayoutManager(this,3));
        adapter.setOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getChildAdapterPosition maps the tapped tile back to its index in lista, e.g.
                // the fifth tile gives 4.
                int codigoRubro=lista.get(recycle.getChildAdapterPosition(v)).getCategoryId();
                String nombreRubro=lista.get(recycle.getChildAdapterPosition(v)).getTitle();
                Intent siguiente=new Intent(getApplicationContext(),tienda.class);
                // Both values are sent as strings because tienda reads them with getString, which
                // returns null for an int extra.
                siguiente.putExtra("codigoRubro",String.valueOf(codigoRubro));
                siguiente.putExtra("nombreRubro",String.valueOf(nombreRubro));
                startActivity(siguiente);

            }
        });
        recycle.setAdapter(adapter);
    }
    public void CargarRubros(ArrayList<RubroComida> lista){
        // The dialog cannot be cancelled by the user (last argument false), so the success path,
        // the Volley error path and the catch below each dismiss it.
        final ProgressDialog cargando= ProgressDialog.show(this,"Cargando Informacion ....", "Por Favor Espere ..", false, false);
        try {
            JsonObjectRequest getRequest = new JsonObjectRequest
                    (com.android.volley.Request.Method.GET,url,null, new com.android.volley.Response.Listener<JSONObject>()
                    {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                cargando.dismiss();
                                Log.d("response",String.valueOf(response));
                                // A reply with an "error" key shows that text and builds nothing;
                                // otherwise "data" must exist, or getJSONArray throws and the
                                // catch shows the connection message.
                                Boolean error=response.has("error");

                                if(error) {
                                    Toast.makeText(getApplicationContext(), response.getString("error"), Toast.LENGTH_LONG).show();
                                }else{
                                    JSONArray Jarray = response.getJSONArray("data");
                                    // An empty array leaves lista empty and skips Adaptar, so the
                                    // grid never gets an adapter.
                                    if (Jarray.length() > 0) {
                                        for (int i = 0; i < Jarray.length(); i++) {
                                            JSONObject json = Jarray.getJSONObject(i);
                                            RubroComida cat=new RubroComida();
                                            // id_rubro arrives as text and is parsed, so it must
                                            // be numeric, such as "7"; the image URL is the
                                            // server's images folder followed by ruta_foto.
                                            cat.setCategoryId(Integer.parseInt(json.getString("id_rubro")));
                                            cat.setTitle(json.getString("descripcion_rubro"));
                                            Log.e("set imagen rubro","https://pedidos.example/api-master/public/images/"+json.getString("ruta_foto"));
                                            cat.setUrlImagen("https://pedidos.example/api-master/public/images/"+json.getString("ruta_foto"));
                                            lista.add(cat);
                                        }
                                        Adaptar(lista);

                                    }

                                }
                            } catch (JSONException e) {
                                Utilidades.mensajeError(rubro_comida.this, Utilidades.mensajeErrorConexion);
                                e.printStackTrace();
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The dialog is dismissed and the message shown for every error; only
                            // the log needs the error's own message.
                            cargando.dismiss();
                            String msg = Utilidades.checkMsgErrorVolley(error);
                            Utilidades.mensajeError(rubro_comida.this, msg);
                            if(error.getMessage()!=null) {
                                Log.d("Error.Response", error.getMessage());
                            }
                        }
                    });
            // Timeout 0 ms and -1 retries: Volley retries only while the attempt count stays
            // within the maximum, so the first failed attempt is final.
            getRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Together with clearing the queue cache in onCreate, this makes each creation of the
            // screen fetch fresh data.
            getRequest.setShouldCache(false);
            getRequest.getHeaders().clear();
            queue.add(getRequest);
        }catch(Exception e){
            cargando.dismiss();
            Utilidades.mensajeError(this,Utilidades.mensajeErrorConexion);
            e.printStackTrace();
        }
    }

}
