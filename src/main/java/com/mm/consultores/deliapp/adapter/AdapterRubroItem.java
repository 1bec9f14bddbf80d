/*
 * Binds a list of Tienda, or of any subclass, to grid cells holding a title and an image that
 * Picasso loads from the item's URL, with the cart icon shown while loading and on failure. Clicks
 * are not handled per item: one View.OnClickListener is put on every cell view, and the receiver
 * works out the position itself.
 */
package com.mm.consultores.deliapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.consultores.deliapp.R;
import com.mm.consultores.deliapp.util.Tienda;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Grid items of rubro_comida: each item's image and title. A tap on an item's view goes to the
 * listener given to setOnclickListener, which finds the item with getChildAdapterPosition.
 */
public class AdapterRubroItem extends RecyclerView.Adapter<AdapterRubroItem.ViewHolder> {
    Context context;
    ArrayList<? extends Tienda> lista;
    View.OnClickListener listener;

    public AdapterRubroItem(Context context, ArrayList<? extends Tienda> lista) {
        this.context = context;
        this.lista = lista;
    }

    /**
     * Must be called before the adapter creates its views. The listener is only attached in
     * onCreateViewHolder, so cells made earlier keep whatever listener was set at that time,
     * possibly none.
     */
    public void setOnclickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_rubro, parent, false);
        view.setOnClickListener(listener);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Tienda item = lista.get(position);
        holder.titulo.setText(item.getTitle());
        // Picasso loads asynchronously into the holder's ImageView, so a recycled cell shows the
        // placeholder until the new image arrives.
        Picasso.with(context)
                .load(item.getUrlImagen())
                .placeholder(R.drawable.ic_carrito_rojo)
                .error(R.drawable.ic_carrito_rojo)
                .into(holder.imagen);
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imagen;
        TextView titulo;

        public ViewHolder(View view) {
            super(view);
            imagen = view.findViewById(R.id.img_item);
            titulo = view.findViewById(R.id.txt_item);
        }
    }
}
