package sytatec.com.administradorgym;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import facturacion.TiendaSuscripciones;

/**
 * Purchase screen. Shows whether suscrito is active and buys the subscription through the billing
 * stand-in. Only a paid answer stores suscrito "si"; an unpaid one leaves it as it is.
 */
public class Actividad_Compras_En_App extends AppCompatActivity
{
    private TextView textEstado;
    private Button btnComprar;

    // Mostrar el estado de la suscripción guardado en las preferencias
    private void showEstado()
    {
        SharedPreferences preferences = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        if (preferences.getString("suscrito","no").equals("si")) {
            textEstado.setText("Suscripción activa");
        }
        else {
            textEstado.setText("Suscripción inactiva");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actividad_compras_en_app);

        // Inicializar vistas
        textEstado = findViewById(R.id.compras_estado);
        btnComprar = findViewById(R.id.compras_comprar);
        showEstado();

        // Botón de compra
        btnComprar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TiendaSuscripciones.comprarSuscripcion()) {
                    //Se guarda la suscripción localmente
                    SharedPreferences.Editor preferencias = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).edit();
                    preferencias.putString("suscrito", "si");
                    preferencias.apply();
                    Toast.makeText(getApplicationContext(), "Compra realizada, ya eres suscriptor", Toast.LENGTH_LONG).show();
                    showEstado();
                }
                else {
                    Toast.makeText(getApplicationContext(), "La compra no se realizó, intente de nuevo", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
