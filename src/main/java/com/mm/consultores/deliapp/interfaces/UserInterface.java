/*
 * Re-declares the dialogCambiarClave listener callback CambiarClave, which receives the actual and
 * new strings.
 */
package com.mm.consultores.deliapp.interfaces;

import com.mm.consultores.deliapp.dialog.dialogCambiarClave;

public interface UserInterface extends dialogCambiarClave.dialogListener {

    @Override
    void CambiarClave(String actual, String nueva);
}
