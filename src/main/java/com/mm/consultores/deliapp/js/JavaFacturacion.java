/*
 * Exposes methods to a WebView's JavaScript through @JavascriptInterface and passes each call
 * unchanged to the InterfaceJs implementer given at construction. Page script calls facturacion,
 * Toast or Mensaje, and the bridge only relays them, so all handling lives in the implementer.
 */
package com.mm.consultores.deliapp.js;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class JavaFacturacion {
    Context context;
    InterfaceJs inter;
    public JavaFacturacion(Context context, InterfaceJs inter) {
        this.context = context;
        this.inter = inter;
    }

    /**
     * WebView calls this on its own bridge thread, not the UI thread, so the implementer must
     * switch threads before touching views.
     */
    @JavascriptInterface
    public void facturacion(String codigo_tipo_doc,String tipodoc_texto,String nro_doc,String nombre,String direccion,String email){
        inter.facturacion(codigo_tipo_doc,tipodoc_texto,nro_doc,nombre,direccion,email);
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
        void facturacion(String codigo_tipo_doc,String tipodoc_texto,String nro_doc,String nombre,String direccion,String email);
        void Toast(String texto);
        void Mensaje(String texto);
    }
}
