/*
 * Shows a full-screen dialog with the image at Utilidades.imagen_mapa, loaded by Picasso, and a
 * button that closes it.
 */
package com.mm.consultores.deliapp.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.mm.consultores.Utilidades;
import com.mm.consultores.deliapp.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class dialogRangoMapa extends DialogFragment {
    private View view;
    Button btn_volver ;
    ImageView img;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        try {
            view = inflater.inflate(R.layout.dialog_rango_mapa, container,
                    false);
            btn_volver = view.findViewById(R.id.btn_volver);
            img = view.findViewById(R.id.img);
            // Runs after both views are found, since it attaches the click handler and loads the
            // image into them.
            init();


        } catch (InflateException e) {
        }
        return view;
    }

    @Override
    public int getTheme() {
        return android.R.style.Theme_Black_NoTitleBar_Fullscreen;
    }

    private void init() {
        btn_volver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Both cache policies are off, so the image is downloaded again on every show. The same
        // drawable is shown while loading and on failure.
        Picasso.with(getActivity())
                .load(Utilidades.imagen_mapa)
                .placeholder(R.drawable.ic_carrito_rojo)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .error(R.drawable.ic_carrito_rojo)
                .into(img);
    }
}
