/*
 * Holds the app-wide state for the chosen store, category and delivery options in public static
 * fields, the fixed server URLs, and the SQLite schemas for the user, cart and counter tables,
 * with helpers that each open a bd, work on it and close it within the same call. The counter row
 * is seeded by SerieCorrelativoGrupoVenta, read by GetSerieCorrelativoGrupoVenta and written back
 * by UpdateSerieCorrelativoGrupoVenta. An account flows from CargarDataCuenta through hashClave
 * into InsertarDataUser, which then opens rubro_comida. The remaining helpers format numbers,
 * dates and durations, map Volley errors to messages, show dialogs, test connectivity and check
 * opening hours.
 */
package com.mm.consultores;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.mm.consultores.deliapp.bd.bd;
import com.mm.consultores.deliapp.rubro_comida;
import com.mm.consultores.deliapp.util.Categoria;
import com.mm.consultores.deliapp.util.Platillo;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class Utilidades {

    /**
     * Shared mutable session state that screens read and write directly; every field starts as an
     * empty string, and verificarSiExisteTienda treats an empty codigoTienda as no store chosen
     * yet.
     */
    public static String horaAberturaTienda = "";
    public static String horaCierreTienda = "";
    public static String codigoRubro = "";
    public static String NombreRubro = "";
    public static String codigoTienda = "";
    public static String carpeta_recursos = "";
    public static String imagen_mapa = "";
    public static String webAcercaNegocio = "https://shop.example/";
    public static String codigoCategoria = "";
    public static String NomCategoria = "";
    public static String tiempo_entrega_tienda ="";
    public static String monto_minimo_para_delivery = "";
    public static String flag_me_delivery = "";
    public static String flag_me_recojo_tienda = "";
    public static String flag_me_reservacion  = "";
    public static String flag_me_envio_programado ="";
    public static String flag_mp_efectivo = "";
    public static String flag_mp_tarjeta  ="";
    public static String flag_mp_mercado_pago  ="";
    public static String flag_mp_niubiz  ="";
    /**
     * Reset to false by LimpiarApp along with the local tables.
     */
    public  static Boolean sendClienteTienda=false;
    public  static String mensajeErrorConexion="Hubo un error en la conexion vuelva a cargarlo porfavor.";

    /**
     * Fixed base URLs; urlImages builds image paths on top of server_procesos.
     */
    public static final String server = "https://shop.example/";
    public static final String server_procesos = "https://shop.example/api-procesos/";
    public static final String server_master = "https://shop.example/api-master/";
    public static final String images_master = "https://shop.example/api-master/public/images/";

    public static final ArrayList<Categoria> category = null;
    public static final ArrayList<Platillo> Platillo = null;

    public static ArrayList<Platillo> getPlatillo() {
        return Platillo;
    }

    public static ArrayList<Categoria> getCategory() {
        return category;
    }


    public static String date = "";

    /**
     * Parses the text as a double and formats it with comma grouping and exactly two decimals in
     * the English locale, so "1234.5" gives "1,234.50". Text that is not a number throws
     * NumberFormatException to the caller.
     */
    public static String Format(String nro) {
        double importes = Double.parseDouble(nro);
        String txtFrom = String.format(Locale.ENGLISH, "%1$,.2f", importes);

        return txtFrom;
    }

    public static void Toast(Context tc, String data) {
        Toast.makeText(tc, data, Toast.LENGTH_SHORT).show();
    }

    public static void ToastLargo(Context tc, String data) {
        Toast.makeText(tc, data, Toast.LENGTH_LONG).show();
    }

    /**
     * Formats today in the device's default time zone as dd-MM-yyyy and also stores the result in
     * the static date field, overwriting the previous value.
     */
    public static String GetDate() {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        date = format.format(new Date());
        return date;
    }

    /**
     * Keeps at most three decimals and drops trailing zeros, so 2.5 gives "2.5", 3.0 gives "3" and
     * 1.23456 gives "1.235". The decimal separator follows the default locale.
     */
    public static String FormtCantidad(double cantidad) {
        NumberFormat nf = new DecimalFormat("##.###");
        return nf.format(cantidad);
    }

    /**
     * Empties the user, cart and counter tables and clears sendClienteTienda. The counter row is
     * gone after this until SerieCorrelativoGrupoVenta inserts it again.
     */
    public static void LimpiarApp(Context context) {
        bd obj = new bd(context);
        obj.LimpiarTable(table_user);
        obj.LimpiarTable(table_venta);
        obj.LimpiarTable(table_serie_numeros);
        obj.CerrarConexion();
        sendClienteTienda = false;
    }

    /**
     * Seeds the counter row described as GrupoVenta with correlativo 0; the id comes from the
     * table's autoincrement key.
     */
    public static void SerieCorrelativoGrupoVenta(Context context) {
        bd obj = new bd(context);
        ContentValues valores = new ContentValues();
        valores.put(table_serie_numeros_descripcion, "GrupoVenta");
        valores.put(table_serie_numeros_correlativo, 0);
        obj.Insert(table_serie_numeros, table_serie_numeros_id, valores);
        obj.CerrarConexion();
    }

    //COLUMNAS DE LA BASE DE DATOS
    public static final String table_user = "user";
    /**
     * The trailing space in this value separates the column name from its type in
     * CREATE_TABLE_USER, because that string appends INTEGER without a leading space.
     */
    public static final String table_user_nrodoc = "nroDoc ";
    public static final String table_user_tipo_doc = "tipoDoc";
    public static final String table_user_nombre = "nombre";
    public static final String table_user_email = "email";
    public static final String table_user_fechaNac = "fechaNac";
    public static final String table_user_genero = "genero";
    public static final String table_user_imagen_fb = "img";
    public static final String table_user_password = "password";

    public static final String table_serie_numeros = "serienumeros";
    public static final String table_serie_numeros_id = "id";
    public static final String table_serie_numeros_descripcion = "descripcion";
    public static final String table_serie_numeros_correlativo = "correlativo";


    /**
     * nroDoc is the integer primary key, so the table keeps at most one row per document number.
     */
    public static final String CREATE_TABLE_USER = "CREATE TABLE  " + table_user + " ( " +
            "" + table_user_nrodoc + "INTEGER PRIMARY KEY  , " +
            "" + table_user_tipo_doc + " STRING  , " +
            "" + table_user_nombre + " STRING , " +
            "" + table_user_email + " STRING ," +
            "" + table_user_fechaNac + " STRING ," +
            "" + table_user_genero + " STRING , " +
            "" + table_user_imagen_fb + " STRING ,  " +
            "" + table_user_password + " STRING   " +
            ") ";

    /**
     * Column order matters: GetSerieCorrelativoGrupoVenta reads correlativo by position 2, the
     * third column here.
     */
    public static final String CREATE_TABLE_SERIES_NUMEROS = "CREATE TABLE  " + table_serie_numeros + " ( " +
            "" + table_serie_numeros_id + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL  , " +
            "" + table_serie_numeros_descripcion + " STRING  , " +
            "" + table_serie_numeros_correlativo + " INTEGER   " +
            ") ";

    //COLUMNAS CARRITO DE COMPRA
    public static final String table_venta = "venta";
    public static final String venta_campo_codigoVenta = "codVenta";
    public static final String venta_campo_codigoCategoria = "codCategoria";
    public static final String venta_campo_codigoProd = "codProd";
    public static final String venta_campo_DescripcionProd = "descripcion";
    public static final String venta_campo_Detalle = "detalle";
    public static final String venta_campo_precio = "precio";
    public static final String venta_campo_cantidad = "cantidad";
    public static final String venta_campo_importe = "importe";
    public static final String venta_campo_observacion = "observacion";
    public static final String venta_campo_imagen = "imagen";
    public static final String venta_campo_fecha = "fecha";
    public static final String venta_campo_grupo = "grupo";

    /**
     * Cart lines keep price, quantity and amount as text, so callers parse them before doing
     * arithmetic, for example through Format.
     */
    public static final String CREATE_TABLE_VENTA = "CREATE TABLE  " + table_venta + " ( " +
            "" + venta_campo_codigoVenta + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , " +
            "" + venta_campo_codigoCategoria + " STRING , " +
            "" + venta_campo_codigoProd + " STRING , " +
            "" + venta_campo_DescripcionProd + " STRING , " +
            "" + venta_campo_Detalle + " STRING , " +
            "" + venta_campo_precio + " STRING , " +
            "" + venta_campo_cantidad + " STRING , " +
            "" + venta_campo_importe + " STRING , " +
            "" + venta_campo_observacion + " STRING , " +
            "" + venta_campo_imagen + " STRING , " +
            "" + venta_campo_fecha + " STRING , " +
            "" + venta_campo_grupo + " INTEGER   " +
            ") ";

    /**
     * Walks every counter row and keeps the correlativo of the last one, then returns it plus one.
     * A stored 4 gives 5, and an empty table gives 1. Nothing is written here, so the caller must
     * pass the new value to UpdateSerieCorrelativoGrupoVenta to advance the counter.
     */
    public static int GetSerieCorrelativoGrupoVenta(Context context) {
        int correlativo = 0;
        bd obj = new bd(context);
        Cursor cursor = obj.ReadTable(table_serie_numeros);
        while (cursor.moveToNext()) {
            correlativo = cursor.getInt(2);
        }
        cursor.close();
        correlativo = correlativo + 1;
        obj.CerrarConexion();
        return correlativo;
    }

    /**
     * Writes the value only to the row whose id is 1, the row that SerieCorrelativoGrupoVenta is
     * expected to have created.
     */
    public static void UpdateSerieCorrelativoGrupoVenta(Context context, int corre) {
        bd obj = new bd(context);
        ContentValues valores = new ContentValues();
        valores.put(table_serie_numeros_correlativo, corre);
        String colum = (table_serie_numeros_id + " = 1");
        obj.Update(table_serie_numeros, valores, colum);
        obj.CerrarConexion();
    }

    /**
     * Builds server_procesos plus public/images/ plus the client code plus the file name, for
     * example codCliente 12 and img a.png give ".../api-procesos/public/images/12/a.png", and logs
     * it at error level.
     */
    public static String urlImages(String codCliente, String img) {
        String urls = server_procesos + "public/images/" + codCliente + "/" + img;
        Log.e("imagen", urls);
        return urls;
    }

    /**
     * Only starts rubro_comida when no store code is set; the current activity stays on the back
     * stack.
     */
    public static void verificarSiExisteTienda(Activity s) {
        Log.e("onresumen", codigoTienda);
        if (codigoTienda.contentEquals("")) {
            Intent rubros = new Intent(s, rubro_comida.class);
            s.startActivity(rubros);
        }
    }

    /**
     * Inserts the row keyed by nroDoc, closes the database, then always moves on to rubro_comida,
     * even if the insert stored nothing.
     */
    public static void InsertarDataUser(Activity a, ContentValues cv) {
        bd obj = new bd(a.getApplicationContext());
        obj.Insert(table_user, table_user_nrodoc, cv);
        obj.CerrarConexion();


        Intent siguiente = new Intent(a.getApplicationContext(), rubro_comida.class);
        a.startActivity(siguiente);

    }

    /**
     * Runs only when the user table is empty, so at most one account row is created. The Clave
     * value is hashed before it is stored. A missing JSON key throws JSONException before the
     * insert, which is printed and swallowed, so no row is written and no screen opens. An
     * IllegalStateException from hashClave is not caught here.
     */
    public static void CargarDataCuenta(Activity a, JSONObject ob) {
        bd obj = new bd(a.getApplicationContext());
        int cant = obj.CantidadTabla(table_user);
        obj.CerrarConexion();
        Log.d("cant", String.valueOf(cant));
        if (cant == 0) {
            try {
                ContentValues values = new ContentValues();
                Log.d("dataCuenta", ob.getString("Email"));
                values.put(Utilidades.table_user_nrodoc, ob.getString("NroDocumento"));
                values.put(Utilidades.table_user_tipo_doc, ob.getString("tipoDocumento"));
                values.put(table_user_nombre, ob.getString("Nombre"));
                values.put(table_user_email, ob.getString("Email"));
                values.put(table_user_fechaNac, ob.getString("FechaNac"));
                values.put(table_user_genero, ob.getString("Genero"));
                values.put(Utilidades.table_user_password, hashClave(ob.getString("Clave")));

                InsertarDataUser(a, values);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /** The password is kept only as a salted PBKDF2 hash: salt and hash in Base64, joined by ":". */
    static String hashClave(String clave) {
        // A fresh random 16-byte salt on every call makes two hashes of the same password differ.
        // Checking a password means splitting on ":", decoding the salt and rerunning PBKDF2 with
        // 10000 iterations and a 256-bit length.
        try {
            byte[] sal = new byte[16];
            new SecureRandom().nextBytes(sal);
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(clave.toCharArray(), sal, 10000, 256)).getEncoded();
            return Base64.encodeToString(sal, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // A missing algorithm is treated as unrecoverable and rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Picks a user message by the Volley error subclass; network and auth failures share the same
     * text. Any other error type, including a plain VolleyError, returns an empty string, so
     * callers should check for that before showing it.
     */
    public static String checkMsgErrorVolley(VolleyError error) {
        String msg = "";
        try{
            if (error instanceof NetworkError) {
                msg = "No se puede conectar a Internet ... ¡Comprueba tu conexión!";
            } else if (error instanceof ServerError) {
                msg = "No se pudo encontrar el servidor. ¡Inténtalo de nuevo después de un tiempo!";
            } else if (error instanceof AuthFailureError) {
                msg = "No se puede conectar a Internet ... ¡Comprueba tu conexión!";
            } else if (error instanceof ParseError) {
                msg = "¡Error de sintáxis! ¡Inténtalo de nuevo después de un tiempo!";
            } else if (error instanceof TimeoutError) {
                msg = "¡El tiempo de conexión expiro! Por favor revise su conexion a internet.";
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return msg;
    }



    /**
     * All three times are parsed as HH:mm on the same base day, and the comparisons are strict, so
     * the exact opening or closing minute counts as outside. Open 09:00 and close 18:00 give true
     * at 12:00 and false at 09:00. Open 22:00 and close 02:00 take the overnight branch, giving
     * true at 23:30 and 01:00 and false at 12:00.
     */
    public static Boolean fncVerificarHoraDentroRangoHorario(String horaAberturaTienda,String horaCierreTienda, String horaComparacion) {

        Date horaComparacionP = parseDate(horaComparacion);
        Date horaAbreTiendaP = parseDate(horaAberturaTienda);
        Date horaCierreTiendaP= parseDate(horaCierreTienda);

        // Hours that pass midnight: open after the opening time or before the closing time.
        if(horaCierreTiendaP.before(horaAbreTiendaP)){
            return horaAbreTiendaP.before(horaComparacionP) || horaCierreTiendaP.after(horaComparacionP);
        }
        if(horaAbreTiendaP.before(horaComparacionP) && horaCierreTiendaP.after(horaComparacionP)){
            return true;
        }
        return false;
    }

    private static Date parseDate(String date) {

        try {

            // A new parser is built per call because SimpleDateFormat keeps internal state and is
            // not thread-safe. Locale.ROOT keeps digit parsing independent of the device locale.
            SimpleDateFormat inputParser = new SimpleDateFormat("HH:mm", Locale.ROOT);

            return inputParser.parse(date);

        } catch (ParseException e) {

            // Unparseable text becomes the epoch instant instead of throwing, so the range check
            // still runs.
            return new Date(0);
        }
    }

    /**
     * Shows a non-cancelable alert whose only button just dismisses it, since its listener is
     * null. Exceptions from building or showing the dialog are printed and swallowed.
     */
    public static void mensaje(Activity activity,String msg){
        try{

            new AlertDialog.Builder(activity)
                    .setTitle( "Mensaje" )
                    .setMessage(msg)
                    .setPositiveButton( "Aceptar", null )
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setCancelable( false )
                    .show();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void mensajeError(Activity activity, String msg){
        try{

            // Cannot be cancelled, so the user must press Aceptar, which finishes the activity and
            // restarts it with its own intent to reload the screen.
            new AlertDialog.Builder(activity)
                    .setTitle( "Ups.." )
                    .setMessage(msg)
                    .setPositiveButton( "Aceptar",  new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            activity.finish();
                            activity.startActivity(activity.getIntent());
                        }
                    } )
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setCancelable( false )
                    .show();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The null check comes first because getActiveNetworkInfo returns null when no network is
     * active, and each later call would otherwise throw.
     */
    public static boolean checkInternetConnection(Context context){
        ConnectivityManager con_manager
                = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return con_manager.getActiveNetworkInfo() != null
                && con_manager.getActiveNetworkInfo().isAvailable()
                && con_manager.getActiveNetworkInfo().isConnected();
    }


    /**
     * Splits minutes into hours and remaining minutes: 135 gives "2 HORA Y 15 MINS ", 60 gives "1
     * HORA Y ", 1 gives "1 MIN " and 0 gives an empty string. The zero padding is undone by
     * parseInt, so it does not change the output.
     */
    public static String getHorasyMinutos(Integer tiempoEstimado){
        try{
            String mins = Integer.toString(tiempoEstimado%60);

            if(mins.length() == 1){
                mins = "0"+mins;
            }
            int horas = tiempoEstimado/60;
            int minutos = Integer.parseInt(mins);

            return ((horas > 0 ? horas + " HORA Y ":"")
                    +(minutos > 0 ? minutos + (minutos == 1 ?" MIN ":" MINS "):""));

        }catch (Exception e){
            e.printStackTrace();
        }
        // Reached only after an exception. A null argument fails while unboxing inside the try and
        // ends here, returning "null MIN ".
        return tiempoEstimado+" MIN ";
    }

}
