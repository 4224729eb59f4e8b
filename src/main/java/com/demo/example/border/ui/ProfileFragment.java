/*
 * Fills the Profile tab once, when its view is created. The user's phone and plan come from
 * AppPrefs, and the publisher's details come from Company constants. The publisher's phone and
 * email open the dialler and the mail app, the privacy row opens Privacy_Policy_activity, and sign
 * out clears the login and restarts at LoginActivity. Values are read only at view creation, so a
 * plan change shows only after the view is made again.
 */
package com.demo.example.border.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.demo.example.border.R;
import com.demo.example.border.activities.Privacy_Policy_activity;

/** The Profile tab: the signed-up phone, the plan, the publisher's contact, privacy, sign out. */
public class ProfileFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment manager attaches the view, so attachToRoot is false.
        return inflater.inflate(R.layout.n_fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        // This context is captured by the click handlers below and used when they start
        // activities.
        Context ctx = requireContext();
        ((TextView) v.findViewById(R.id.txtPhone)).setText(AppPrefs.phone(ctx));
        ((TextView) v.findViewById(R.id.txtPlan)).setText(
                AppPrefs.isSubscribed(ctx) ? "Premium \u00b7 active" : "No subscription");

        ((TextView) v.findViewById(R.id.txtCompanyName)).setText(Company.NAME);
        ((TextView) v.findViewById(R.id.txtCompanyAddress)).setText(Company.ADDRESS_SHORT);
        // The formatted PHONE_DISPLAY is what the user sees; the dial intent uses Company.PHONE.
        TextView phone = v.findViewById(R.id.txtCompanyPhone);
        phone.setText(Company.PHONE_DISPLAY);
        // ACTION_DIAL only fills in the dialler and does not place the call, so no call permission
        // is needed.
        phone.setOnClickListener(x ->
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Company.PHONE))));
        TextView email = v.findViewById(R.id.txtCompanyEmail);
        email.setText(Company.EMAIL);
        // ACTION_SENDTO with a mailto: URI limits the choice to email apps, with the address
        // filled in.
        email.setOnClickListener(x ->
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + Company.EMAIL))));

        v.findViewById(R.id.btnPrivacy).setOnClickListener(x ->
                startActivity(new Intent(ctx, Privacy_Policy_activity.class)));
        // The order is: clear the stored login, open sign-up, then close the host activity.
        v.findViewById(R.id.btnSignOut).setOnClickListener(x -> {
            AppPrefs.logout(ctx);
            startActivity(new Intent(ctx, LoginActivity.class));
            // Closes the home so back cannot return past the sign-up.
            requireActivity().finish();
        });
    }
}
