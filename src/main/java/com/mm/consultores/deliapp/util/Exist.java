/*
 * Mutable holder that pairs a Boolean state, null until set, with an int position, set and read
 * through accessors.
 */
package com.mm.consultores.deliapp.util;

public class Exist {
    public Boolean estado;
    public int position;

    public void setEstado(Boolean estado) {
        this.estado = estado;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Boolean getEstado() {
        return estado;
    }

    public int getPosition() {
        return position;
    }
}
