/*
 * Computes each cell's margins from its column so that the outer edges and the gaps between
 * columns are all 8dp wide.
 */
package com.mm.consultores.deliapp.recycle;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing around the items of a grid with the given number of columns.
 */
public class GridLayoutItemDecoration extends RecyclerView.ItemDecoration {
    private final int columnas;

    public GridLayoutItemDecoration(int columnas) {
        this.columnas = columnas;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int espacio = (int) (8 * view.getResources().getDisplayMetrics().density);
        int posicion = parent.getChildAdapterPosition(view);
        int columna = posicion % columnas;
        // With 2 columns and 16 px of spacing, column 0 gets left 16 and right 8, and column 1
        // gets left 8 and right 16, so the middle gap is 8 + 8 = 16, the same as the edges.
        outRect.left = espacio - columna * espacio / columnas;
        outRect.right = (columna + 1) * espacio / columnas;
        // Only the first row gets top space, and every row gets bottom space, so rows are spaced
        // once apart.
        outRect.top = posicion < columnas ? espacio : 0;
        outRect.bottom = espacio;
    }
}
