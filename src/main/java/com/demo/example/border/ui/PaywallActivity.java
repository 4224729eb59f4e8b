package com.demo.example.border.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.demo.example.border.R;
import com.demo.example.border.billing.StoreBillingStandIn;

/**
 * The subscription offer shown by HomeActivity's gate. The purchase goes to the store (here the
 * billing stand-in from stubs/, which never completes one), so the user stays on this screen.
 */
public class PaywallActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n_activity_paywall);

        findViewById(R.id.btnSubscribe).setOnClickListener(v -> {
            if (!StoreBillingStandIn.purchaseSubscription(this)) {
                Toast.makeText(this, "Nothing was bought. Your plan is unchanged.",
                        Toast.LENGTH_LONG).show();
                return;
            }
            // Only a completed purchase opens the gate.
            AppPrefs.setSubscribed(this, true);
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        });
    }
}
