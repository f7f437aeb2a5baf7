/*
 * Feeds a ListView of cobros. getView reuses or inflates the cobro item layout and fills id, name,
 * phone, month, year, amount and status from the PaymentItem at that position. It hands the photo
 * URL and a placeholder to the e_2 chain, and a tap opens Actividad_Cobros. The extras carry id,
 * mes and year, the same three values that key updateCobro and deleteCobro in AdminDatabaseHelper,
 * plus nombre and telefono. Amount and status are shown but not passed on.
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
 * Adaptador para mostrar cobros de un afiliado en ListView
 */
public class CobrosAdapter extends ArrayAdapter implements View.OnClickListener {

    ArrayList items;
    Context context;
    int layoutResId;

    private View.OnClickListener itemClickListener;

    public CobrosAdapter(Context context, int layoutResourceId, ArrayList objects) {
        super(context, layoutResourceId, objects);
        this.items = objects;
        this.context = context;
        this.layoutResId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(LayoutIds.layoutCobroItem, parent, false);
        }

        // The list must hold PaymentItem objects; any other type throws ClassCastException when
        // its row is drawn.
        final PaymentItem item = (PaymentItem) getItem(position);

        final TextView idText = convertView.findViewById(ViewIds.textId);
        idText.setText(item.getId());

        final TextView nameText = convertView.findViewById(ViewIds.textName);
        nameText.setText(item.getNombre());

        final TextView phoneText = convertView.findViewById(ViewIds.textPhone);
        phoneText.setText(item.getTelefono());

        // Month and year stay final, like the three views above, because the click handler
        // captures them and reads them after getView returns.
        final TextView monthText = convertView.findViewById(ViewIds.textMonth);
        monthText.setText(item.getMes());

        final TextView yearText = convertView.findViewById(ViewIds.textYear);
        yearText.setText(item.getYear());

        TextView amountText = convertView.findViewById(ViewIds.textAmount);
        amountText.setText(item.getMonto());

        // The status keeps the color the layout gives it; this adapter applies no color.
        TextView status = convertView.findViewById(ViewIds.textStatus2);
        status.setText(item.getEstado());

        // Cargar foto desde URL del afiliado
        ImageView photoImage = convertView.findViewById(ViewIds.imagePhoto);
        e_2.q(getContext()).w(item.getUrlFoto()).K(DrawableIds.placeholderImage).o(photoImage);

        // Replaced on each bind. At tap time the handler copies the current text of the captured
        // views, so a recycled row sends the values of the item it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle datos = new Bundle();
                datos.putString("id", idText.getText().toString());
                datos.putString("nombre", nameText.getText().toString());
                datos.putString("telefono", phoneText.getText().toString());
                datos.putString("mes", monthText.getText().toString());
                datos.putString("year", yearText.getText().toString());

                Intent intent = new Intent(getContext(), Actividad_Cobros.class);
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
