/*
 * Holds one add-on's data as strings: both what the server sent and the choice made in
 * AdapterAdicional. categorias copies every field into a venta row.
 */
package com.mm.consultores.deliapp.util;

/**
 * One add-on of the picker: what the server sent, and the quantity and amount that the user chose.
 */
public class comprasProd {
    private String codigoCategoria;
    private String descripcionCategoria;
    private String codigo;
    private String descripcion;
    private String precio;
    /**
     * Read with Double.parseDouble, so it must hold a number; AdapterAdicional only ever writes
     * "1" or "0".
     */
    private String cantidad;
    /**
     * precio times cantidad, written as String.valueOf of a double such as "4.5" or "0.0". It is
     * summed for the picker total and stored as the cart row's importe.
     */
    private String monto;
    private String imagen;

    public String getCodigoCategoria() {
        return codigoCategoria;
    }

    public void setCodigoCategoria(String codigoCategoria) {
        this.codigoCategoria = codigoCategoria;
    }

    public String getDescripcionCategoria() {
        return descripcionCategoria;
    }

    public void setDescripcionCategoria(String descripcionCategoria) {
        this.descripcionCategoria = descripcionCategoria;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getPrecio() {
        return precio;
    }

    public void setPrecio(String precio) {
        this.precio = precio;
    }

    public String getCantidad() {
        return cantidad;
    }

    public void setCantidad(String cantidad) {
        this.cantidad = cantidad;
    }

    public String getMonto() {
        return monto;
    }

    public void setMonto(String monto) {
        this.monto = monto;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }
}
