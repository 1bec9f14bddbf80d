/*
 * Shows a list of SectionOrRow items as header or add-on views, chosen per position by isRow.
 * Binding a row ticks its checkbox when the row's comprasProd cantidad is above 0. Ticking or
 * unticking writes cantidad and monto back into that same comprasProd, then sends the sum of every
 * row's monto to evento.importe and calls evento.Update. Because the choices live in the shared
 * comprasProd objects, ObjetosAdicionales later reads them back from the same list.
 */
package com.mm.consultores.deliapp.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mm.consultores.Utilidades;
import com.mm.consultores.deliapp.R;
import com.mm.consultores.deliapp.util.SectionOrRow;
import com.mm.consultores.deliapp.util.comprasProd;

import java.util.ArrayList;

/**
 * Section headers and add-on rows of dialogAdicionales. Choosing a row sets its cantidad and monto
 * and reports the new total through EventoCambio.
 */
public class AdapterAdicional extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int SECCION = 0;
    private static final int FILA = 1;
    ArrayList<SectionOrRow> lista;
    EventoCambio evento;

    public AdapterAdicional(ArrayList<SectionOrRow> lista, EventoCambio evento) {
        this.lista = lista;
        this.evento = evento;
    }

    @Override
    public int getItemViewType(int position) {
        // Headers get SECCION and rows get FILA, so onCreateViewHolder and onBindViewHolder always
        // agree on which holder a position uses.
        return lista.get(position).isRow() ? FILA : SECCION;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == SECCION) {
            return new SeccionHolder(inflater.inflate(R.layout.item_seccion_adicional, parent, false));
        }
        return new FilaHolder(inflater.inflate(R.layout.item_adicional, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SectionOrRow item = lista.get(position);
        if (!item.isRow()) {
            ((SeccionHolder) holder).seccion.setText(item.getSection());
            return;
        }
        final comprasProd compra = item.getCompra();
        FilaHolder fila = (FilaHolder) holder;
        fila.descripcion.setText(compra.getDescripcion());
        fila.precio.setText("S./ " + Utilidades.Format(compra.getPrecio()));
        // The listener is removed before setChecked so that setting the box of a recycled holder
        // does not fire the listener left from the row it showed before, which would change
        // another compra and report a wrong total.
        fila.elegir.setOnCheckedChangeListener(null);
        // cantidad must parse as a number here, or parseDouble throws; "1" ticks the box and "0"
        // leaves it clear.
        fila.elegir.setChecked(Double.parseDouble(compra.getCantidad()) > 0);
        fila.elegir.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A choice is always one unit or none: with precio "4.50", ticking stores cantidad
                // "1" and monto "4.5", and unticking stores "0" and "0.0".
                int cantidad = isChecked ? 1 : 0;
                compra.setCantidad(String.valueOf(cantidad));
                compra.setMonto(String.valueOf(Double.parseDouble(compra.getPrecio()) * cantidad));
                // The total is recomputed over the whole list rather than adjusted by this row
                // alone, so it stays right however many rows change.
                evento.importe(total());
                evento.Update();
            }
        });
    }

    /**
     * Adds up monto over rows only, skipping headers; every row, chosen or not, needs a numeric
     * monto or parseDouble throws. Rows at "2.0", "0.0" and "3.5" give 5.5.
     */
    private double total() {
        double total = 0;
        for (SectionOrRow item : lista) {
            if (item.isRow()) {
                total += Double.parseDouble(item.getCompra().getMonto());
            }
        }
        return total;
    }

    /**
     * Hands the rows whose cantidad is above 0 to ListaAdicionalTerminada.
     */
    public void ObjetosAdicionales() {
        ArrayList<comprasProd> elegidos = new ArrayList<>();
        for (SectionOrRow item : lista) {
            if (item.isRow() && Double.parseDouble(item.getCompra().getCantidad()) > 0) {
                elegidos.add(item.getCompra());
            }
        }
        evento.ListaAdicionalTerminada(elegidos);
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    static class SeccionHolder extends RecyclerView.ViewHolder {
        TextView seccion;

        SeccionHolder(View view) {
            super(view);
            seccion = view.findViewById(R.id.txt_seccion);
        }
    }

    static class FilaHolder extends RecyclerView.ViewHolder {
        TextView descripcion, precio;
        CheckBox elegir;

        FilaHolder(View view) {
            super(view);
            descripcion = view.findViewById(R.id.txt_descripcion);
            precio = view.findViewById(R.id.txt_precio);
            elegir = view.findViewById(R.id.chk_adicional);
        }
    }

    public interface EventoCambio {
        void ListaAdicionalTerminada(ArrayList<comprasProd> listaCompras);

        void Update();

        void importe(double acu);
    }
}
