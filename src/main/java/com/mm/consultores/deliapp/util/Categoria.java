package com.mm.consultores.deliapp.util;

/**
 * An entry of Utilidades.category, the menu categories of the chosen shop.
 */
public class Categoria {
}
