/*
 * Feeds a ListView of afiliados. getView reuses or inflates the afiliado item layout and fills id,
 * name and phone from the AffiliateItem at that position. It hands the item's photo URL and a
 * placeholder drawable to the e_2 chain for the image view. Tapping the row opens
 * Actividad_Afiliados carrying those three values. The list given to the constructor is what
 * ArrayAdapter serves through getItem.
 */
package sytatec.com.administradorgym;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import x0.e_2;

/**
 * Adaptador personalizado para mostrar afiliados en un ListView
 * Carga foto desde URL, nombre y teléfono
 */
public class AfiliadosAdapter extends ArrayAdapter implements View.OnClickListener {

    ArrayList items;      // Lista de afiliados
    Context context;      // Contexto de la app
    int layoutResId;      // Layout del item

    private View.OnClickListener itemClickListener;

    public AfiliadosAdapter(Context context, int layoutResourceId, ArrayList objects) {
        super(context, layoutResourceId, objects);
        this.items = objects;
        this.context = context;
        this.layoutResId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only new rows are inflated; a recycled row is reused and every view below is overwritten
        // for the new position.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(LayoutIds.layoutAfiliadoItem, parent, false);
        }

        // Every element in the list must be an AffiliateItem; any other type throws
        // ClassCastException here.
        final AffiliateItem item = (AffiliateItem) getItem(position);

        final TextView idText = convertView.findViewById(ViewIds.textId);
        idText.setText(item.getId());

        final TextView nameText = convertView.findViewById(ViewIds.textName);
        nameText.setText(item.getNombre());

        final TextView phoneText = convertView.findViewById(ViewIds.textPhone);
        phoneText.setText(item.getTelefono());

        // Cargar foto desde URL
        ImageView photoImage = convertView.findViewById(ViewIds.imagePhoto);
        e_2.q(getContext()).w(item.getUrlFoto()).K(DrawableIds.placeholderImage).A().o(photoImage);

        // Set on every bind, so a recycled row drops its old item's handler. The extras are read
        // from the text views at tap time, and those hold this item's values.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle datos = new Bundle();
                datos.putString("id", idText.getText().toString());
                datos.putString("nombre", nameText.getText().toString());
                datos.putString("telefono", phoneText.getText().toString());

                Intent intent = new Intent(getContext(), Actividad_Afiliados.class);
                intent.putExtras(datos);
                context.startActivity(intent);
            }
        });
        return (convertView);
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onClick(v);
        }
    }
}
