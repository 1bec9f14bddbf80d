/*
 * Shows a full-screen dialog that fetches the store's add-on dishes with Volley, lists them in a
 * RecyclerView under section headers, and returns the chosen items to the host activity.
 * onCreateView creates the request queue and inflates the layout, then CargarAdicionales runs,
 * because the request goes on that queue and its reply fills the recycler view. setAdicionales
 * turns the reply into header and item rows. AdapterAdicional reports back through the
 * EventoCambio callbacks: importe sets the total on the confirm button, Update refreshes the list,
 * and ListaAdicionalTerminada delivers the selection to the dialogListenerAdicionales bound in
 * onAttach.
 */
package com.mm.consultores.deliapp.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.mm.consultores.Utilidades;
import com.mm.consultores.deliapp.R;
import com.mm.consultores.deliapp.adapter.AdapterAdicional;
import com.mm.consultores.deliapp.util.SectionOrRow;
import com.mm.consultores.deliapp.util.comprasProd;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class dialogAdicionales extends DialogFragment implements AdapterAdicional.EventoCambio {
    private View view;
    Button btn_saltar, btn_confirmar;
    Activity activity;
    Context context;
    RecyclerView recycle;
    RequestQueue queue;
    /**
     * Holds the last non-empty selection accepted by ListaAdicionalTerminada.
     */
    ArrayList<comprasProd> listaCompras = new ArrayList<>();
    /**
     * Flat list that the adapter shows, where each section header is followed directly by its item
     * rows.
     */
    ArrayList<SectionOrRow> ListSectionOrRow = new ArrayList<>();
    AdapterAdicional adapter;
    ArrayList<comprasProd> listacompra = new ArrayList<comprasProd>();


    public void setActivity(Activity activity) {
        this.activity = activity;
    }

     public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view field may still hang on a parent from an earlier view of this fragment. A view
        // with a parent cannot be added again, so it is detached first.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        try {
            // The queue must exist before CargarAdicionales, which adds its request to it.
            queue = Volley.newRequestQueue(getActivity());
            view = inflater.inflate(R.layout.dialog_adicionales, container,
                    false);
            recycle = view.findViewById(R.id.recyclerView);
            btn_saltar = view.findViewById(R.id.btn_saltar);
            btn_confirmar = view.findViewById(R.id.btn_confirmar);

            CargarAdicionales();
            initButton();

        } catch (InflateException e) {
        }
        // If inflation throws, the view from an earlier call, or null, is returned.
        return view;
    }

    private void initButton() {
        btn_saltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Skipping sends listacompra, which nothing in this class adds to, so the host
              // receives an empty list and the dialog closes.
              listener.response(listacompra);
                dismiss();
            }
        });
        btn_confirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Confirm does not dismiss here. The dialog closes only in ListaAdicionalTerminada,
              // when a non-empty list comes back. With no add-ons loaded, the selection is empty.
              if (adapter == null) {
                  ListaAdicionalTerminada(new ArrayList<comprasProd>());
                  return;
              }
              // Only the rows refresh here. Any selection must come back through
              // ListaAdicionalTerminada.
              adapter.ObjetosAdicionales();
              adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView starts a new queue for each view, so this one's threads end with it.
        queue.stop();
    }

    public void CargarAdicionales() {
        try {
            final ProgressDialog cargando;
            // The progress dialog is built on the activity field from setActivity and cannot be
            // cancelled by the user. The success and error listeners both dismiss it.
            cargando = ProgressDialog.show(activity, "Cargando Informacion ....", "Por Favor Espere ..", false, false);

            // The add-on list is requested per store, using the store code appended to the path.
            String url = "https://shop.example/api-procesos/platillos/getAllAdicionales/" + Utilidades.codigoTienda;
            JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                  @Override
                  public void onResponse(JSONObject response) {
                    try {
                      cargando.dismiss();
                      // config_negocio is read before the error check. A reply without it throws
                      // JSONException, and then neither the toast nor the list appears.
                      JSONObject config = response.getJSONObject("config_negocio");
                      Log.d("response", String.valueOf(response));
                      // The mere presence of an "error" key selects the toast branch, even if data
                      // is also present.
                      Boolean error = response.has("error");
                      if (error) {
                        Toast.makeText(context, response.getString("error"), Toast.LENGTH_LONG).show();
                      } else {
                        // data is an object whose keys are section names and whose values are
                        // arrays of products.
                        JSONObject platillos_adicionales = response.getJSONObject("data");
                        setAdicionales(platillos_adicionales,config);
                      }
                    }
                    catch (JSONException e) {
                      e.printStackTrace();
                    }

                  }
                }, new Response.ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError error) {
                cargando.dismiss();
                Log.d("Error.Response", String.valueOf(error.getMessage()));
              }
            }
            );
            queue.add(getRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface dialogListenerAdicionales {
        public void response(ArrayList<comprasProd> lista);
    }

    private dialogListenerAdicionales listener;

    @Override
    public int getTheme() {
        return android.R.style.Theme_Black_NoTitleBar_Fullscreen;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement the interface, the failed cast is only logged and
            // listener stays null.
            listener = (dialogListenerAdicionales) context;
        } catch (Exception e) {
            Log.d("Error", e.getMessage());
        }
    }


    @Override
    public void ListaAdicionalTerminada(final ArrayList<comprasProd> listaCompras) {
        Log.e("cantidad_event",String.valueOf(listaCompras.size()));
        // An empty selection keeps the dialog open and shows a toast instead of calling the host.
        if(listaCompras.size()>0){
            this.listaCompras = listaCompras;
            listener.response(listaCompras);
            dismiss();
        }else{
            Utilidades.Toast(getContext(),"Debe de seleccionar al menos un adicional .");
        }
    }

    @Override
    public void Update() {
        // Posting defers the refresh to the view's message queue, so it runs after any layout pass
        // in progress, when RecyclerView accepts change notifications.
        recycle.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void importe(double acu) {
        PrintButton(acu);
    }

    private void PrintButton(Double acu) {
        // acu goes through String.valueOf before Utilidades.Format, so 12.5 is passed as "12.5".
        btn_confirmar.setText("AGREGAR A MI ORDEN (S./ " +  Utilidades.Format(String.valueOf(acu))+" )");
    }


    /**
     * Each key of the data object becomes one section header, followed by one row per product in
     * its array.
     */
    public void setAdicionales(final JSONObject adicionales, final JSONObject config){
        Iterator<String> keys = adicionales.keys();
        while( keys.hasNext() ) {
            String keyAdicionales = keys.next();

            SectionOrRow row ;

            try {
                row = new SectionOrRow();
                final JSONArray productos_adicionales = adicionales.getJSONArray(keyAdicionales);
                // The header row goes in before the section's items so the adapter shows it above
                // them.
                this.ListSectionOrRow.add(row.createSection(keyAdicionales));
                for(int k =0;k < productos_adicionales.length();k++ ){
                    JSONObject json = productos_adicionales.getJSONObject(k);
                    comprasProd cp = new comprasProd();
                    cp.setCodigoCategoria(json.get("codigo_categoria").toString());
                    cp.setDescripcionCategoria(json.get("descripcion_categoria").toString());
                    cp.setCodigo(json.get("codigo").toString());
                    cp.setDescripcion(json.get("descripcion_platillo").toString());
                    cp.setPrecio(json.get("precio").toString());
                    // Every item starts unselected, with quantity and amount both "0".
                    cp.setCantidad("0");
                    cp.setMonto("0");
                    // The image address is built from the config's carpeta_recursos folder and the
                    // product's imagen value.
                    cp.setImagen(Utilidades.urlImages(config.getString("carpeta_recursos"),json.get("imagen").toString()));
                    this.ListSectionOrRow.add(row.createRow(cp));
                }

                // The adapter is rebuilt after each section over the same growing list, so the
                // last call shows every parsed section. A JSONException skips the rest of that
                // section and its rebuild.
                adaptar(ListSectionOrRow);

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }

    private void adaptar(ArrayList<SectionOrRow> listSectionOrRow) {
        try{
            adapter = new AdapterAdicional(listSectionOrRow,this);
            // A one-column grid, so rows stack as a vertical list.
            recycle.setLayoutManager(new GridLayoutManager(activity, 1));
            recycle.setAdapter(adapter);
        }catch(Exception e){
            Log.d("error",e.getMessage());
        }
    }

}
