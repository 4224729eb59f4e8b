/*
 * Shows the theme that is currently applied, or an empty message when none is applied. On every
 * resume it reads the applied theme id from AppPrefs and looks the theme up in ThemeRepo. It draws
 * that theme's background and full edge light through EdgeRender, then asks ThemeApplier whether
 * the theme is showing. showState turns that answer and the stored mode into the pill text, and
 * shows the turn-off button only while the theme is on. The Open Themes button casts the host
 * activity to HomeActivity, so this fragment must be hosted by one.
 */
package com.demo.example.border.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.demo.example.border.R;
import com.demo.example.border.models.Theme;
import com.demo.example.border.views.EdgeLightView;

/** The Home tab: the applied theme with its light, whether it is on, turn off, open Themes. */
public class HomeFragment extends Fragment {

    /**
     * Set in onViewCreated; onResume and showState use them, which is safe because the view is
     * always created before resume.
     */
    private View boxTheme;
    private TextView txtEmpty, txtName, txtState, btnTurnOff;
    private ImageView imgBg;
    private EdgeLightView elv;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.n_fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        boxTheme = v.findViewById(R.id.boxTheme);
        txtEmpty = v.findViewById(R.id.txtEmpty);
        txtName = v.findViewById(R.id.txtName);
        txtState = v.findViewById(R.id.txtState);
        btnTurnOff = v.findViewById(R.id.btnTurnOff);
        imgBg = v.findViewById(R.id.imgBg);
        elv = v.findViewById(R.id.elvHome);
        // After turning off, the pill is set to Off directly without asking ThemeApplier.isOn
        // again.
        btnTurnOff.setOnClickListener(x -> {
            ThemeApplier.turnOff(requireContext());
            showState(false);
        });
        // The cast fails with ClassCastException under any host other than HomeActivity.
        v.findViewById(R.id.btnOpenThemes).setOnClickListener(x ->
                ((HomeActivity) requireActivity()).selectTab(R.id.nav_themes));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume: the apply sheet's Done (which opens this tab) and the editor
        // bring the user back here.
        Context ctx = requireContext();
        Theme theme = new ThemeRepo(ctx).byId(AppPrefs.appliedThemeId(ctx));
        // Exactly one of the empty text and the theme box is visible.
        txtEmpty.setVisibility(theme == null ? View.VISIBLE : View.GONE);
        boxTheme.setVisibility(theme == null ? View.GONE : View.VISIBLE);
        // No theme means nothing can be turned off, and showState is not reached, so the button is
        // hidden here.
        if (theme == null) {
            btnTurnOff.setVisibility(View.GONE);
            return;
        }
        txtName.setText(theme.getTitle());
        EdgeRender.showBackground(imgBg, theme);
        EdgeRender.showFull(elv, theme);
        showState(ThemeApplier.isOn(ctx));
    }

    private void showState(boolean on) {
        // Equality is tested on the constant, so a null or unknown mode counts as not overlay and
        // gets the wallpaper wording.
        boolean over = AppPrefs.MODE_OVERLAY.equals(AppPrefs.mode(requireContext()));
        // For example, on with the overlay mode gives "On over all apps", on with any other mode
        // gives "On as live wallpaper", and off gives "Off".
        txtState.setText(on ? (over ? "On over all apps" : "On as live wallpaper") : "Off");
        Ui.stylePill(txtState, on);
        btnTurnOff.setVisibility(on ? View.VISIBLE : View.GONE);
    }
}
