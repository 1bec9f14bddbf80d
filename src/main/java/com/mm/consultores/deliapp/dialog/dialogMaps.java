/*
 * Shows a full-screen WebView with the store's map page and passes the address picked there back
 * to the host activity. A JavaMapa object, built with this dialog as its InterfaceJs, is exposed
 * to the page's JavaScript. Its callbacks reach mapa, which forwards address, coordinates,
 * reference, estimated time, distance, cost and district to the dialogListenerMapa bound in
 * onAttach and then closes the dialog. Toast and Mensaje show messages on the page's behalf.
 * Pressing back reports closeDialogMaps with origen instead.
 */
package com.mm.consultores.deliapp.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mm.consultores.Utilidades;
import com.mm.consultores.deliapp.R;
import com.mm.consultores.deliapp.js.JavaMapa;

public class dialogMaps extends DialogFragment implements JavaMapa.InterfaceJs {
    private View view;
    private WebView webView;
    /**
     * Never assigned in this class. It is handed back unchanged to closeDialogMaps on back press.
     */
    public String origen;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        try {
            view = inflater.inflate(R.layout.dialog_maps, container,
                    false);
            JavaMapa jsInterface = new JavaMapa(getActivity(),this);

            webView = view.findViewById(R.id.webview);

            String url = "https://shop.example/api-procesos/maps/" + Utilidades.codigoTienda;

            // Asks for fine and coarse location, with request code 0, each time the view is
            // created. The page's geolocation also needs these app permissions.
            ActivityCompat.requestPermissions( getActivity(), new String[] {
                            android.Manifest.permission.ACCESS_FINE_LOCATION,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION},
                    0);


            // Grants geolocation to the loaded page without prompting.
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onGeolocationPermissionsShowPrompt(String origin,
                                                               GeolocationPermissions.Callback callback) {
                    callback.invoke(origin, true, false);
                }
            });
            Log.e("url",url);
            WebSettings webSettings = webView.getSettings();
            // Registered before loadUrl because a JavaScript interface only takes effect on the
            // next page load. The page reaches it as window.Android.
            webView.addJavascriptInterface(jsInterface, "Android");
            // Without JavaScript the page could neither run nor call the bridge.
            webSettings.setJavaScriptEnabled(true);
            webView.loadUrl(url);

        } catch (InflateException e) {
            /* the view of an earlier call, if any, is returned as it is */
        }
        return view;
    }

    @Override
    public int getTheme() {
        return android.R.style.Theme_Black_NoTitleBar_Fullscreen;
    }

    public interface dialogListenerMapa {
        void mapa(String text,
                  String lat,
                  String lng,
                        String ref,
                  String TiempEstimado,
                  String distancia,
                  String costo,
                  String distrito);
        public void closeDialogMaps(String origen);
    }

    private dialogListenerMapa listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (dialogListenerMapa) context;
        } catch (Exception e) {
            Log.d("Error", e.getMessage());
        }
    }

    @Override
    public void mapa(String direccion,
                     String lat,
                     String lng,
                     String ref,
                     String TiempEstimado,
                     String distancia,
                     String costo,
                     String distrito) {
        Log.e("direccion",direccion);
        // Uses the listener from onAttach. The dialog closes once the address has been handed
        // over.
        listener.mapa(direccion,lat,lng,ref,TiempEstimado,distancia,costo,distrito);
        dismiss();
    }

    @Override
    public void Toast(String msg) {
        Utilidades.Toast(getContext(),msg);
    }

    @Override
    public void Mensaje(String msg) {
        Utilidades.mensaje(getActivity(),msg);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set in onResume because the dialog exists by then. Each resume replaces the previous key
        // listener.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean resp = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    listener.closeDialogMaps(origen);
                    dismiss();
                    // Returning true consumes the back key, so the dialog's default back handling
                    // does not also run.
                    resp =true;
                }
                return resp;

            }
        });
    }

}
