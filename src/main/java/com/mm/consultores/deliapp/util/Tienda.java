/*
 * Plain mutable bean for one store: a title, description, image reference and integer category,
 * plus string fields for option flags, opening and closing hours, pickup time, minimum amount, an
 * image URL and a resource folder. Nothing is validated or parsed, so every value comes back
 * exactly as it was set.
 */
package com.mm.consultores.deliapp.util;

public class Tienda {
    private String title;
    private String description;
    private String imagen;
    /**
     * Primitive int, so it is 0 after the no-argument constructor rather than null.
     */
    private int categoryId;

    public String getFlag_mp_mercado_pago() {
        return flag_mp_mercado_pago;
    }

    public void setFlag_mp_mercado_pago(String flag_mp_mercado_pago) {
        this.flag_mp_mercado_pago = flag_mp_mercado_pago;
    }

    public String getFlag_mp_niubiz() {
        return flag_mp_niubiz;
    }

    public void setFlag_mp_niubiz(String flag_mp_niubiz) {
        this.flag_mp_niubiz = flag_mp_niubiz;
    }

    public String getFlag_me_delivery() {
        return flag_me_delivery;
    }

    public void setFlag_me_delivery(String flag_me_delivery) {
        this.flag_me_delivery = flag_me_delivery;
    }

    public String getFlag_me_recojo_tienda() {
        return flag_me_recojo_tienda;
    }

    public void setFlag_me_recojo_tienda(String flag_me_recojo_tienda) {
        this.flag_me_recojo_tienda = flag_me_recojo_tienda;
    }

    public String getFlag_me_reservacion() {
        return flag_me_reservacion;
    }

    public void setFlag_me_reservacion(String flag_me_reservacion) {
        this.flag_me_reservacion = flag_me_reservacion;
    }

    public String getFlag_me_envio_programado() {
        return flag_me_envio_programado;
    }

    public void setFlag_me_envio_programado(String flag_me_envio_programado) {
        this.flag_me_envio_programado = flag_me_envio_programado;
    }

    /**
     * Flags are kept as raw strings, and this class never compares or converts them, so the
     * source's encoding passes through untouched and unset flags stay null.
     */
    private String flag_mp_mercado_pago;
    private String flag_mp_niubiz;
    private String flag_me_delivery;
    private String flag_me_recojo_tienda;
    private String flag_me_reservacion;
    private String flag_me_envio_programado;

    public String getFlag_mp_efectivo() {
        return flag_mp_efectivo;
    }

    public void setFlag_mp_efectivo(String flag_mp_efectivo) {
        this.flag_mp_efectivo = flag_mp_efectivo;
    }

    public String getFlag_mp_tarjeta() {
        return flag_mp_tarjeta;
    }

    public void setFlag_mp_tarjeta(String flag_mp_tarjeta) {
        this.flag_mp_tarjeta = flag_mp_tarjeta;
    }

    private String flag_mp_efectivo;
    private String flag_mp_tarjeta;
    /**
     * Held as text, with no unit or format enforced here.
     */
    private String tiempo_entrega_recojo_tienda;

    public String getTiempo_entrega_recojo_tienda() {
        return tiempo_entrega_recojo_tienda;
    }

    public void setTiempo_entrega_recojo_tienda(String tiempo_entrega_recojo_tienda) {
        this.tiempo_entrega_recojo_tienda = tiempo_entrega_recojo_tienda;
    }

    public String getHora_abertura() {
        return hora_abertura;
    }

    public void setHora_abertura(String hora_abertura) {
        this.hora_abertura = hora_abertura;
    }

    public String getHora_cierre() {
        return hora_cierre;
    }

    public void setHora_cierre(String hora_cierre) {
        this.hora_cierre = hora_cierre;
    }

    public String getMonto_minimo_para_delivery() {
        return monto_minimo_para_delivery;
    }

    public void setMonto_minimo_para_delivery(String monto_minimo_para_delivery) {
        this.monto_minimo_para_delivery = monto_minimo_para_delivery;
    }

    /**
     * Stored as strings, so comparing them with the current time or an order total requires the
     * caller to parse them first.
     */
    private String hora_abertura;
    private String hora_cierre;
    private String monto_minimo_para_delivery;

    public String getUrlImagen() {
        return UrlImagen;
    }

    public void setUrlImagen(String urlImagen) {
        UrlImagen = urlImagen;
    }

    /**
     * Separate from imagen: setImagen and getImage use imagen, while setUrlImagen and getUrlImagen
     * use this field, so setting one never changes the other.
     */
    private String UrlImagen;


    /**
     * Used when fields are filled one at a time through setters; every String starts as null and
     * categoryId as 0.
     */
    public Tienda() {
    }

    private String carpeta_recursos;
    public String getCarpeta_recursos() {
        return carpeta_recursos;
    }

    public void setCarpeta_recursos(String carpeta_recursos) {
        this.carpeta_recursos = carpeta_recursos;
    }


    /**
     * Sets only the four core fields, and categoryId comes first in the argument order. All flags,
     * hours, amounts, UrlImagen and carpeta_recursos stay null until their setters run.
     */
    public Tienda(int categoryId, String title, String description, String imagen) {
        this.title = title;
        this.description = description;
        this.imagen = imagen;
        this.categoryId = categoryId;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Reads the imagen field that setImagen writes, not UrlImagen.
     */
    public String getImage() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

}
