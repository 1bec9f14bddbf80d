/*
 * Shows the chosen shop's delivery time, minimum order and open or closed state, and the number of
 * rows in the cart table. Shop data arrives as intent extras and is copied into static Utilidades
 * fields, which the rest of the screen reads. Buttons open the add-ons dialog, the delivery map,
 * the range image, or a WebView page for billing or card payment. The page talks back through a
 * JavaScript bridge object whose calls land in this activity's callback methods. Chosen add-ons
 * come back through response and are written to the local venta table under one group number.
 */
package com.mm.consultores.deliapp;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mm.consultores.Utilidades;
import com.mm.consultores.deliapp.bd.bd;
import com.mm.consultores.deliapp.dialog.dialogAdicionales;
import com.mm.consultores.deliapp.dialog.dialogMaps;
import com.mm.consultores.deliapp.dialog.dialogRangoMapa;
import com.mm.consultores.deliapp.js.JavaFacturacion;
import com.mm.consultores.deliapp.js.JavaTarjeta;
import com.mm.consultores.deliapp.util.comprasProd;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The chosen shop: its delivery time, minimum amount and whether it is open now. It hosts the
 * add-ons picker, the delivery map and range, and the billing and card payment pages.
 */
public class categorias extends AppCompatActivity implements dialogAdicionales.dialogListenerAdicionales,
        dialogMaps.dialogListenerMapa, JavaFacturacion.InterfaceJs, JavaTarjeta.InterfaceJs {
    TextView txt_tiempo, txt_monto_minimo, txt_estado, txt_carrito, txt_direccion, txt_facturacion;
    WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categorias);
        // The extras that tienda sends, kept in the Utilidades fields of the same names.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Utilidades.codigoTienda = extras.getString("codigoTienda");
            Utilidades.carpeta_recursos = extras.getString("carpeta_recursos");
            Utilidades.tiempo_entrega_tienda = extras.getString("tiempo_entrega_tienda");
            Utilidades.horaAberturaTienda = extras.getString("horaAberturaTienda");
            Utilidades.horaCierreTienda = extras.getString("horaCierreTienda");
            Utilidades.monto_minimo_para_delivery = extras.getString("monto_minimo_para_delivery");
            Utilidades.flag_me_delivery = extras.getString("flag_me_delivery");
            Utilidades.flag_me_recojo_tienda = extras.getString("flag_me_recojo_tienda");
            Utilidades.flag_me_reservacion = extras.getString("flag_me_reservacion");
            Utilidades.flag_me_envio_programado = extras.getString("flag_me_envio_programado");
            Utilidades.flag_mp_tarjeta = extras.getString("flag_mp_tarjeta");
            Utilidades.flag_mp_efectivo = extras.getString("flag_mp_efectivo");
            Utilidades.flag_mp_mercado_pago = extras.getString("flag_mp_mercado_pago");
            Utilidades.flag_mp_niubiz = extras.getString("flag_mp_niubiz");
        }
        txt_tiempo = findViewById(R.id.txt_tiempo);
        txt_monto_minimo = findViewById(R.id.txt_monto_minimo);
        txt_estado = findViewById(R.id.txt_estado);
        txt_carrito = findViewById(R.id.txt_carrito);
        txt_direccion = findViewById(R.id.txt_direccion);
        txt_facturacion = findViewById(R.id.txt_facturacion);
        webview = findViewById(R.id.webview);
        // Scripts must be on for the billing and card pages to reach the bridge objects added in
        // AbrirPagina.
        webview.getSettings().setJavaScriptEnabled(true);
        // The shop lines are filled only when a shop code is set, whether from these extras or
        // kept in Utilidades from before.
        if (!Utilidades.codigoTienda.contentEquals("")) {
            txt_tiempo.setText("TIEMPO DE ENTREGA: " + Utilidades.tiempo_entrega_tienda);
            txt_monto_minimo.setText("MONTO MINIMO PARA DELIVERY: S./ " + Utilidades.Format(Utilidades.monto_minimo_para_delivery));
            // Gives the current time as 24-hour "HH:mm", for example "21:30"; Locale.ROOT keeps
            // the digits ASCII whatever the device language.
            String ahora = new SimpleDateFormat("HH:mm", Locale.ROOT).format(new Date());
            txt_estado.setText(Utilidades.fncVerificarHoraDentroRangoHorario(Utilidades.horaAberturaTienda, Utilidades.horaCierreTienda, ahora) ? "ABIERTO" : "CERRADO");
        }
        // Shows a count of cart rows, not of units, so one add-on choice of two items adds two.
        MostrarCarrito();

        findViewById(R.id.btn_adicionales).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAdicionales dialog = new dialogAdicionales();
                // This activity implements dialogAdicionales.dialogListenerAdicionales, and its
                // response method takes the chosen list.
                dialog.setActivity(categorias.this);
                dialog.setContext(getApplicationContext());
                dialog.show(getSupportFragmentManager(), "adicionales");
            }
        });
        findViewById(R.id.btn_direccion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogMaps dialog = new dialogMaps();
                // origen is set to this screen's name; closeDialogMaps receives an origen string
                // back.
                dialog.origen = "categorias";
                dialog.show(getSupportFragmentManager(), "mapa");
            }
        });
        findViewById(R.id.btn_rango).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The range image URL is built from the shop's resource folder and left in the
                // static Utilidades.imagen_mapa before the dialog is created.
                Utilidades.imagen_mapa = Utilidades.urlImages(Utilidades.carpeta_recursos, "rango.png");
                new dialogRangoMapa().show(getSupportFragmentManager(), "rango");
            }
        });
        findViewById(R.id.btn_facturacion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbrirPagina(Utilidades.server_procesos + "facturacion", new JavaFacturacion(categorias.this, categorias.this));
            }
        });
        findViewById(R.id.btn_tarjeta).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card page gets the stored account email and the cart total, summed from
                // venta, in its query string.
                AbrirPagina(Utilidades.server_procesos + "tarjeta?email=" + Email() + "&monto=" + Utilidades.Format(String.valueOf(TotalCarrito())),
                        new JavaTarjeta(categorias.this, categorias.this));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utilidades.verificarSiExisteTienda(this);
    }

    /**
     * The page's script sees puente as the global Android; it is registered before loadUrl.
     */
    private void AbrirPagina(String url, Object puente) {
        webview.addJavascriptInterface(puente, "Android");
        // The page covers the screen until facturacion or volver hides it again.
        webview.setVisibility(View.VISIBLE);
        webview.loadUrl(url);
    }

    private void MostrarCarrito() {
        bd obj = new bd(this);
        txt_carrito.setText("PRODUCTOS EN TU CARRITO: " + obj.CantidadTabla(Utilidades.table_venta));
        obj.CerrarConexion();
    }

    /**
     * Sums the importe column of every cart row as doubles, and an empty cart gives 0. Rows with
     * "12.00" and "3.50" give 15.5. Each call opens and closes its own connection.
     */
    private double TotalCarrito() {
        double total = 0;
        bd obj = new bd(this);
        Cursor c = obj.ReadTable(Utilidades.table_venta);
        while (c.moveToNext()) {
            total += Double.parseDouble(c.getString(c.getColumnIndex(Utilidades.venta_campo_importe)));
        }
        c.close();
        obj.CerrarConexion();
        return total;
    }

    /**
     * Returns the email of the first stored user, or an empty string when no user is stored.
     */
    private String Email() {
        String email = "";
        bd obj = new bd(this);
        Cursor c = obj.ReadTable(Utilidades.table_user);
        if (c.moveToFirst()) {
            email = c.getString(c.getColumnIndex(Utilidades.table_user_email));
        }
        c.close();
        obj.CerrarConexion();
        return email;
    }

    /**
     * Stores a chosen list in the cart, every row under one new group number. The empty list of
     * Saltar stores nothing.
     */
    @Override
    public void response(ArrayList<comprasProd> lista) {
        if (lista.size() > 0) {
            // The group number is read before any insert and handed back to
            // UpdateSerieCorrelativoGrupoVenta only after all rows are written, so every row of
            // this choice shares one grupo.
            int grupo = Utilidades.GetSerieCorrelativoGrupoVenta(this);
            bd obj = new bd(this);
            for (comprasProd compra : lista) {
                ContentValues valores = new ContentValues();
                valores.put(Utilidades.venta_campo_codigoCategoria, compra.getCodigoCategoria());
                valores.put(Utilidades.venta_campo_codigoProd, compra.getCodigo());
                valores.put(Utilidades.venta_campo_DescripcionProd, compra.getDescripcion());
                valores.put(Utilidades.venta_campo_Detalle, compra.getDescripcionCategoria());
                valores.put(Utilidades.venta_campo_precio, compra.getPrecio());
                valores.put(Utilidades.venta_campo_cantidad, compra.getCantidad());
                valores.put(Utilidades.venta_campo_importe, compra.getMonto());
                valores.put(Utilidades.venta_campo_imagen, compra.getImagen());
                valores.put(Utilidades.venta_campo_fecha, Utilidades.GetDate());
                valores.put(Utilidades.venta_campo_grupo, grupo);
                obj.Insert(Utilidades.table_venta, null, valores);
            }
            obj.CerrarConexion();
            Utilidades.UpdateSerieCorrelativoGrupoVenta(this, grupo);
        }
        // Runs whether or not rows were added, so the cart count is refreshed in both cases.
        MostrarCarrito();
    }

    @Override
    public void mapa(final String text, String lat, String lng, String ref, final String TiempEstimado,
                     final String distancia, final String costo, final String distrito) {
        // The caller's thread is not assumed; the text view is changed on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                txt_direccion.setText(text + " - " + distrito + "\nTIEMPO: " + TiempEstimado
                        + " MIN  DISTANCIA: " + distancia + " KM  COSTO: S./ " + costo);
            }
        });
    }

    @Override
    public void closeDialogMaps(String origen) {
        // The origen argument is not checked, and the address line keeps its last value.
        Utilidades.Toast(this, "No se eligio una direccion de entrega");
    }

    @Override
    public void facturacion(String codigo_tipo_doc, final String tipodoc_texto, final String nro_doc,
                            final String nombre, final String direccion, final String email) {
        // WebView runs JavascriptInterface methods on a background thread, so the views are
        // updated through runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows the document type and number, name, address and email on four lines, then
                // hides the billing page.
                txt_facturacion.setText(tipodoc_texto + " " + nro_doc + "\n" + nombre + "\n" + direccion + "\n" + email);
                webview.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void Toast(String texto) {
        Utilidades.Toast(this, texto);
    }

    @Override
    public void Mensaje(String texto) {
        mensaje(texto);
    }

    @Override
    public void reponseTarjeta(String respuesta, String correo, String token) {
        // The message is posted before the page is hidden; both go through runOnUiThread, so they
        // run in that order.
        mensaje("Pago realizado, la constancia se envio a " + correo);
        volver();
    }

    @Override
    public void mensaje(final String mensaje) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utilidades.mensaje(categorias.this, mensaje);
            }
        });
    }

    @Override
    public void volver() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webview.setVisibility(View.GONE);
            }
        });
    }
}
