package com.demo.example.border.activities;

import androidx.appcompat.app.AppCompatActivity;

// SKELETON: to be replaced.
public class Privacy_Policy_activity extends AppCompatActivity {
}
