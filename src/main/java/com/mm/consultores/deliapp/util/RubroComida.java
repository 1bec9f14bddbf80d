package com.mm.consultores.deliapp.util;

/**
 * A rubro of the grid in rubro_comida: the id, title and image that a shop has too.
 */
public class RubroComida extends Tienda {
}
