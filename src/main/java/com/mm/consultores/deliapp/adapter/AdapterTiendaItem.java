/*
 * Reuses AdapterRubroItem's binding and click handling unchanged, only narrowing the accepted list
 * to ArrayList<Tienda>.
 */
package com.mm.consultores.deliapp.adapter;

import android.content.Context;

import com.mm.consultores.deliapp.util.Tienda;

import java.util.ArrayList;

/**
 * Grid items of tienda: each shop's image and name, shown as AdapterRubroItem shows a rubro.
 */
public class AdapterTiendaItem extends AdapterRubroItem {

    public AdapterTiendaItem(Context context, ArrayList<Tienda> lista) {
        super(context, lista);
    }
}
