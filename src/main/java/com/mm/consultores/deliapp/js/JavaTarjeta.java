/*
 * Receives card-payment results from WebView JavaScript and relays them to an InterfaceJs
 * implementer. reponseTarjeta first decides success or failure itself, while mensaje and volver
 * are passed through untouched.
 */
package com.mm.consultores.deliapp.js;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.mm.consultores.Utilidades;

public class JavaTarjeta {
    Context context;
    InterfaceJs inter;
    public JavaTarjeta(Context context, InterfaceJs inter) {
        this.context = context;
        this.inter = inter;
    }

    @JavascriptInterface
    public void reponseTarjeta(String respuesta , String correo, String token){
        // Only the exact string "1" counts as success: it shows a toast and forwards "1" with the
        // email and token. Any other value drops correo and token and sends a fixed error text to
        // mensaje instead.
        if(respuesta.contentEquals("1")){//una compra buena
            Utilidades.Toast(context,"PAGO REALIZADO");
            inter.reponseTarjeta("1",correo,token);//se concideran responcion buenas
        }
        else{
            inter.mensaje("HUBO UN ERROR  VUELVA A INTENTARLO");
        }

    }
    @JavascriptInterface
    public void mensaje(String mensaje){
        inter.mensaje(mensaje);
    }

    @JavascriptInterface
    public void volver(){
        inter.volver();
    }


    public interface InterfaceJs{
        void reponseTarjeta(String respuesta , String correo , String token);
        void mensaje(String mensaje );
        void volver();
    }
}
