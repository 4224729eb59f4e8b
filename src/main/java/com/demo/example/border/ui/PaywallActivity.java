package com.demo.example.border.ui;

import androidx.appcompat.app.AppCompatActivity;

// SKELETON: to be replaced.
public class PaywallActivity extends AppCompatActivity {
}
