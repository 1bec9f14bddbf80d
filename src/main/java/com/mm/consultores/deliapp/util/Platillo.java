package com.mm.consultores.deliapp.util;

/**
 * An entry of Utilidades.Platillo, the dishes of the chosen shop.
 */
public class Platillo {
}
