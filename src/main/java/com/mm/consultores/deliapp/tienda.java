/*
 * Lists the stores of one category in a three-column grid and hands the tapped store's settings to
 * the categorias screen. onCreate copies the category code and name from the intent into static
 * Utilidades fields, builds the endpoint URL from that code, and calls CargarTiendas.
 * CargarTiendas parses the reply into Tienda objects in the shared lista and then calls Adaptar.
 * The URL has to be set before CargarTiendas runs, because the request reads it when it is built.
 * Back restarts rubro_comida instead of returning to it.
 */
package com.mm.consultores.deliapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.mm.consultores.Utilidades;
import com.mm.consultores.deliapp.adapter.AdapterTiendaItem;
import com.mm.consultores.deliapp.recycle.GridLayoutItemDecoration;
import com.mm.consultores.deliapp.util.Tienda;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class tienda extends AppCompatActivity {
    /**
     * Filled by CargarTiendas and read by position in Adaptar's click handler.
     */
    ArrayList<Tienda> lista=new ArrayList<>();
    AdapterTiendaItem adapter;
    RecyclerView recycle;
    RequestQueue queue;
    /**
     * Empty until onCreate appends the category code, e.g. code "3" gives the getNegocios endpoint
     * followed by /3.
     */
    String url="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the category screen's layout, which supplies the listaRecicle RecyclerView found
        // below.
        setContentView(R.layout.activity_rubro_comida);
        try{
            // With no extras at all, the previous static values are kept, so the screen reopens on
            // the last category. With extras but no "nombreRubro" key, the name is null and
            // toUpperCase throws into the catch below.
            Utilidades.codigoRubro=getIntent().getExtras()!=null?getIntent().getExtras().getString("codigoRubro") : Utilidades.codigoRubro;
            Utilidades.NombreRubro=getIntent().getExtras()!=null?getIntent().getExtras().getString("nombreRubro") : Utilidades.NombreRubro;
            setTitle(Utilidades.NombreRubro.toUpperCase());
            queue= Volley.newRequestQueue(this);
            queue.getCache().clear();
            // Must come before CargarTiendas, which builds its request from this field.
            url="https://pedidos.example/api-master/getNegocios/"+Utilidades.codigoRubro;
            recycle=findViewById(R.id.listaRecicle);
            CargarTiendas(lista);

        }catch(Exception e){
            // Setup failures are only logged, leaving the grid empty.
            Log.d("Error ->",e.getMessage());
        }
    }
    /**
     * Binds the list to a three-column grid; the click handler reads the lista field, which is the
     * same list CargarTiendas passes in.
     */
    public void Adaptar(ArrayList<Tienda> tiendas){
        adapter=new AdapterTiendaItem(this,tiendas);
        recycle.setHasFixedSize(true);
        recycle.addItemDecoration(new GridLayoutItemDecoration(3));
        recycle.setLayoutManager(new GridLayoutManager(this,3));
        adapter.setOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every value comes from the Tienda at the tapped tile's adapter position; the
                // code is the category-id field, which the parser filled from id_negocios.
                int codigoTienda=lista.get(recycle.getChildAdapterPosition(v)).getCategoryId();
                String carpeta_recursos=lista.get(recycle.getChildAdapterPosition(v)).getCarpeta_recursos();
                String tiempo_entrega_tienda=lista.get(recycle.getChildAdapterPosition(v)).getTiempo_entrega_recojo_tienda();
                String horaAberturaTienda=lista.get(recycle.getChildAdapterPosition(v)).getHora_abertura();
                String horaCierreTienda=lista.get(recycle.getChildAdapterPosition(v)).getHora_cierre();
                String monto_minimo_para_delivery=lista.get(recycle.getChildAdapterPosition(v)).getMonto_minimo_para_delivery();
                String flag_me_delivery=lista.get(recycle.getChildAdapterPosition(v)).getFlag_me_delivery();
                String flag_me_recojo_tienda=lista.get(recycle.getChildAdapterPosition(v)).getFlag_me_recojo_tienda();
                String flag_me_reservacion=lista.get(recycle.getChildAdapterPosition(v)).getFlag_me_reservacion();
                String flag_me_envio_programado=lista.get(recycle.getChildAdapterPosition(v)).getFlag_me_envio_programado();
                String flag_mp_tarjeta=lista.get(recycle.getChildAdapterPosition(v)).getFlag_mp_tarjeta();
                String flag_mp_efectivo=lista.get(recycle.getChildAdapterPosition(v)).getFlag_mp_efectivo();
                String flag_mp_mercado_pago=lista.get(recycle.getChildAdapterPosition(v)).getFlag_mp_mercado_pago();
                String flag_mp_niubiz=lista.get(recycle.getChildAdapterPosition(v)).getFlag_mp_niubiz();


                // Fourteen string extras go to categorias; only the id needs String.valueOf.
                // "tiempo_entrega_tienda" carries the value already passed through
                // Utilidades.getHorasyMinutos, not the raw number from the server.
                Intent siguiente=new Intent(getApplicationContext(),categorias.class);
                siguiente.putExtra("codigoTienda",String.valueOf(codigoTienda));
                siguiente.putExtra("carpeta_recursos",carpeta_recursos);
                siguiente.putExtra("tiempo_entrega_tienda",tiempo_entrega_tienda);
                siguiente.putExtra("horaAberturaTienda",horaAberturaTienda);
                siguiente.putExtra("horaCierreTienda",horaCierreTienda);
                siguiente.putExtra("monto_minimo_para_delivery",monto_minimo_para_delivery);
                siguiente.putExtra("flag_me_delivery",flag_me_delivery);
                siguiente.putExtra("flag_me_recojo_tienda",flag_me_recojo_tienda);
                siguiente.putExtra("flag_me_reservacion",flag_me_reservacion);
                siguiente.putExtra("flag_me_envio_programado",flag_me_envio_programado);
                siguiente.putExtra("flag_mp_tarjeta",flag_mp_tarjeta);
                siguiente.putExtra("flag_mp_efectivo",flag_mp_efectivo);
                siguiente.putExtra("flag_mp_mercado_pago",flag_mp_mercado_pago);
                siguiente.putExtra("flag_mp_niubiz",flag_mp_niubiz);
                startActivity(siguiente);
            }
        });
        recycle.setAdapter(adapter);
    }
    public void CargarTiendas(ArrayList<Tienda> lista){
        // The dialog cannot be cancelled by the user, so the response, error and exception paths
        // each dismiss it.
        final ProgressDialog cargando= ProgressDialog.show(this,"Cargando Informacion ....", "Por Favor Espere ..", false, false);
        try {
            // The body is taken as a string and parsed by hand, so a reply that is not JSON ends
            // in the JSONException catch below rather than in the error listener.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String r) {
                    // Dismissed before parsing starts, so the dialog closes even when parsing
                    // fails.
                    cargando.dismiss();
                    Log.d("rpta",r);
                    try {
                        JSONObject response = new JSONObject(r);
                        Boolean error=response.has("error");
                        // A reply with an "error" key only shows that text; otherwise a missing
                        // "data" array throws and the connection message is shown.
                        if(error) {
                            Toast.makeText(getApplicationContext(), response.getString("error"), Toast.LENGTH_LONG).show();
                        }else{
                            JSONArray Jarray = response.getJSONArray("data");
                            // An empty array skips Adaptar, so the grid stays without an adapter.
                            if (Jarray.length() > 0) {
                                for (int i = 0; i < Jarray.length(); i++) {
                                    JSONObject json = Jarray.getJSONObject(i);
                                    Tienda tienda=new Tienda();
                                    // id_negocios must be numeric text. Each getString throws on a
                                    // missing key, which ends the loop with the connection message
                                    // and leaves the stores already parsed in lista but never
                                    // bound.
                                    tienda.setCategoryId(Integer.parseInt(json.getString("id_negocios")));
                                    tienda.setTitle(json.getString("descripcion_negocios"));
                                    tienda.setUrlImagen("https://pedidos.example/api-master/public/images/"+json.getString("ruta_foto"));
                                    tienda.setCarpeta_recursos(json.getString("carpeta_recursos"));
                                    tienda.setMonto_minimo_para_delivery(json.getString("monto_minimo_para_delivery"));
                                    String tiempo_entrega_tienda;
                                    // An empty delivery time becomes "0" so parseInt does not
                                    // fail; "45" gives 45, and either is then formatted by
                                    // getHorasyMinutos.
                                    if(json.getString("tiempo_entrega_tienda").contentEquals("")) {
                                        tiempo_entrega_tienda="0";
                                    }else {
                                        tiempo_entrega_tienda=json.getString("tiempo_entrega_tienda");
                                    }
                                    tienda.setTiempo_entrega_recojo_tienda(Utilidades.getHorasyMinutos(Integer.parseInt(tiempo_entrega_tienda)));
                                    // The expected format is "open-close" in HH:mm, as
                                    // fncVerificarHoraDentroRangoHorario reads it. " 10:00 - 22:00 "
                                    // gives 10:00 and 22:00 after trimming. An empty value gives
                                    // 08:00 and 18:00, and a value with no closing piece closes at
                                    // 18:00. Pieces after a second "-" are dropped.
                                    String horario_atencion=json.getString("horario_atencion");
                                    if(horario_atencion.contentEquals("")) {
                                        tienda.setHora_abertura("08:00");tienda.setHora_cierre("18:00");
                                    } else {
                                        String[] data_horarios=horario_atencion.trim().split("-");
                                        tienda.setHora_abertura(data_horarios[0].trim());
                                        tienda.setHora_cierre(data_horarios.length > 1 ? data_horarios[1].trim() : "18:00");
                                    }
                                    // The eight delivery and payment flags are copied as raw
                                    // strings; nothing here reads their values.
                                    tienda.setFlag_me_delivery(json.getString("flag_me_delivery"));
                                    tienda.setFlag_me_recojo_tienda(json.getString("flag_me_recojo_tienda"));
                                    tienda.setFlag_me_reservacion(json.getString("flag_me_reservacion"));
                                    tienda.setFlag_me_envio_programado(json.getString("flag_me_envio_programado"));
                                    tienda.setFlag_mp_efectivo(json.getString("flag_mp_efectivo"));
                                    tienda.setFlag_mp_tarjeta(json.getString("flag_mp_tarjeta"));
                                    tienda.setFlag_mp_mercado_pago(json.getString("flag_mp_mercado_pago"));
                                    tienda.setFlag_mp_niubiz(json.getString("flag_mp_niubiz"));
                                    lista.add(tienda);
                                }
                                // Called once after the loop, so the grid appears only when every
                                // entry has parsed.
                                Adaptar(lista);

                            }

                        }
                    } catch (JSONException e) {
                        Utilidades.mensajeError(tienda.this, Utilidades.mensajeErrorConexion);
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The dialog is dismissed and the message shown for every error; only the log
                    // needs the error's own message.
                    cargando.dismiss();
                    String msg = Utilidades.checkMsgErrorVolley(error);
                    Utilidades.mensajeError(tienda.this, msg);
                    if(error.getMessage()!=null) {
                        Log.d("Error.Response", error.getMessage());
                    }
                }
            });

            // No retry policy is set here, so Volley's default applies; caching is still off, so
            // each load goes to the server.
            stringRequest.setShouldCache(false);
            stringRequest.getHeaders().clear();
            queue.add(stringRequest);
        }catch(Exception e){
            cargando.dismiss();
            Utilidades.mensajeError(this,Utilidades.mensajeErrorConexion);
            e.printStackTrace();
        }
    }

    /**
     * super is not called, so this activity stays on the back stack under a new rubro_comida,
     * whose onCreate empties the Utilidades.table_venta table and fetches the categories again.
     */
    @Override
    public void onBackPressed() {
        Intent siguiente=new Intent(getApplicationContext(),rubro_comida.class);
        startActivity(siguiente);
    }
}
