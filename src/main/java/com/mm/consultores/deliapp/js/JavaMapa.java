/*
 * Bridges WebView JavaScript to native code: page script calls mapa, Toast or Mensaje, and each
 * call goes straight on to the InterfaceJs implementer given in the constructor. The context is
 * stored but never used here.
 */
package com.mm.consultores.deliapp.js;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

public class JavaMapa {
    Context context;
    InterfaceJs inter;
    public JavaMapa(Context context, InterfaceJs inter) {
        this.context = context;
        this.inter = inter;
    }

    @JavascriptInterface
    public void mapa(String direccion,String lat, String lng,String ref,String tiempo,String km,String costo,String distrito){
        // Logs the address and then forwards all eight values as strings; parsing lat, lng, km or
        // costo into numbers is left to the implementer.
        Log.e("direccion js",direccion);
        inter.mapa(direccion,lat,lng,ref,tiempo,km,costo,distrito);
    }

    @JavascriptInterface
    public void Toast(String texto){
        inter.Toast(texto);
    }
    @JavascriptInterface
    public void Mensaje(String texto){
        inter.Mensaje(texto);
    }

    public interface InterfaceJs{
        void mapa(String direccion,String lat, String lng,String ref,String tiempo,String km,String costo,String distrito);
        void Toast(String texto);
        void Mensaje(String texto);
    }
}
