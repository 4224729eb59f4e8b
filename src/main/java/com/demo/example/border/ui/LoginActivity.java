package com.demo.example.border.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.demo.example.border.R;

/**
 * Mandatory sign-up: the phone number is kept on the device only (AppPrefs.login); there is no
 * sign-in service. HomeActivity's gate then decides what comes next.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n_activity_login);
        EditText edtPhone = findViewById(R.id.edtPhone);

        findViewById(R.id.btnContinue).setOnClickListener(v -> {
            // Spaces alone count as no number.
            String phone = edtPhone.getText().toString().trim();
            if (phone.isEmpty()) {
                Toast.makeText(this, "Enter your phone number to continue", Toast.LENGTH_SHORT).show();
                return;
            }
            AppPrefs.login(this, phone);
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        });
    }
}
