/*
 * Shows a fixed privacy notice under a toolbar whose Up arrow closes the screen. onCreate inflates
 * the layout, installs the toolbar as the action bar, then fills txtPolicy with one string joined
 * from fixed paragraphs and Company's name, address and email.
 */
package com.demo.example.border.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.demo.example.border.R;
import com.demo.example.border.ui.Company;

public class Privacy_Policy_activity extends AppCompatActivity {
    /**
     * Kept as a field only to hand to setSupportActionBar; nothing else reads it.
     */
    Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        toolbar = findViewById(R.id.toolbar);
        // Installing the toolbar first gives the next two calls an action bar to work on, and both
        // dereference getSupportActionBar() without a null check.
        setSupportActionBar(toolbar);
        // The Up arrow shown here is delivered to onOptionsItemSelected with the id
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Privacy Policy");
        ((TextView) findViewById(R.id.txtPolicy)).setText(
                "This app is published by " + Company.NAME + ", " + Company.ADDRESS + ".\n\n"
                        + "What the app keeps, on this device only:\n"
                        + "\u2022 the phone number you enter at sign-up;\n"
                        + "\u2022 the themes you keep, create or edit, and the photos you pick as a "
                        + "theme background (copied into the app's own storage);\n"
                        + "\u2022 your settings: the applied theme, how it is shown, favourites "
                        + "and your plan.\n\n"
                        + "Permissions it uses:\n"
                        + "\u2022 display over other apps, to draw the edge light over every "
                        + "screen, with a notification while it runs;\n"
                        + "\u2022 live wallpaper, to show the edge light as your wallpaper, and "
                        + "setting the wallpaper, to clear it when you turn it off;\n"
                        + "\u2022 network state, only to see whether the device is online before "
                        + "Share or Rate opens another app.\n\n"
                        + "Nothing is sent anywhere: the app has no account server, no analytics "
                        + "and no ads. Signing out removes your phone number from the device; "
                        + "uninstalling the app removes everything it kept.\n\n"
                        + "Questions: " + Company.EMAIL);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishing returns to whatever screen lies below in the back stack rather than opening a
        // fixed parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        // Every other item gets the default handling.
        return super.onOptionsItemSelected(item);
    }
}
