/*
 * Binds rows the same way as CobrosAdapter but uses the cobro status layout and colors the status
 * text by its prefix. A tap goes through openCobroDetail, which reads the PaymentItem itself
 * rather than the row's text views. It sends the same id, nombre, telefono, mes and year extras to
 * Actividad_Cobros.
 */
package sytatec.com.administradorgym;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
 * Adaptador para mostrar cobros con estado (Vencido/Pendiente)
 */
public class CobrosStatusAdapter extends ArrayAdapter implements View.OnClickListener {

    ArrayList items;
    Context context;
    int layoutResId;

    private View.OnClickListener itemClickListener;

    public CobrosStatusAdapter(Context context, int layoutResourceId, ArrayList objects) {
        super(context, layoutResourceId, objects);
        this.items = objects;
        this.context = context;
        this.layoutResId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(LayoutIds.layoutCobroStatusItem, parent, false);
        }

        // The list must hold PaymentItem objects; item is final so the click lambda can capture
        // it.
        final PaymentItem item = (PaymentItem) getItem(position);

        TextView idText = convertView.findViewById(ViewIds.textId);
        idText.setText(item.getId());

        TextView nameText = convertView.findViewById(ViewIds.textName);
        nameText.setText(item.getNombre());

        TextView phoneText = convertView.findViewById(ViewIds.textPhone);
        phoneText.setText(item.getTelefono());

        TextView monthText = convertView.findViewById(ViewIds.textMonth);
        monthText.setText(item.getMes());

        TextView yearText = convertView.findViewById(ViewIds.textYear);
        yearText.setText(item.getYear());

        TextView amountText = convertView.findViewById(ViewIds.textAmount);
        amountText.setText(item.getMonto());

        // Mostrar estado con colores (rojo=vencido, azul=pendiente)
        TextView statusText = convertView.findViewById(ViewIds.textStatus2);
        String status = item.getEstado();
        statusText.setText(status);
        // Matching is case sensitive and checks only the start of the text. "Vencido: 3 dias"
        // turns red, "Pendiente de pago" blue and "Pagado" black, while "Vencido" without the
        // colon falls to black. A null status sets no color, so the view keeps its previous one,
        // including a color left by an earlier item on a recycled row.
        if (status != null) {
            if (status.startsWith("Vencido:")) {
                statusText.setTextColor(Color.RED);
            } else if (status.startsWith("Pendiente")) {
                statusText.setTextColor(Color.BLUE);
            } else {
                statusText.setTextColor(Color.BLACK);
            }
        }

        // Cargar foto del afiliado desde URL
        ImageView photoImage = convertView.findViewById(ViewIds.imagePhoto);
        e_2.q(getContext()).w(item.getUrlFoto()).K(DrawableIds.placeholderImage).o(photoImage);

        // The lambda captures this position's item and replaces the recycled row's handler, so
        // each tap reports the item now shown.
        convertView.setOnClickListener(view -> openCobroDetail(item, view));
        return convertView;
    }

    /** Abre pantalla de detalle de cobro */
    private void openCobroDetail(PaymentItem item, View view) {
        // Extras come straight from the item's getters, so a null getter result is sent as null
        // rather than the empty text a view would show.
        Bundle datos = new Bundle();
        datos.putString("id", item.getId());
        datos.putString("nombre", item.getNombre());
        datos.putString("telefono", item.getTelefono());
        datos.putString("mes", item.getMes());
        datos.putString("year", item.getYear());

        Intent intent = new Intent(getContext(), Actividad_Cobros.class);
        intent.putExtras(datos);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onClick(v);
        }
    }
}
