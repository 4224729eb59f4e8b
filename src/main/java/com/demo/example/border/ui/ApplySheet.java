/*
 * Bottom sheet that applies one theme either as a system overlay or as a live wallpaper. The theme
 * arrives serialized in the arguments, onViewCreated picks the starting mode, and select() keeps
 * the tiles, accessibility text and confirm label in step with that mode. Confirm either applies
 * at once or first sends the user to the overlay permission screen, and the result callback
 * applies only if the grant is now present. After applying, the sheet swaps its chooser view for a
 * done view, from which the user can go back to the chooser or return to HomeActivity.
 */
package com.demo.example.border.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.demo.example.border.R;
import com.demo.example.border.models.Theme;
import com.demo.example.border.ultis.LiveWallpaperHelper;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * "How to apply" picker: one choice (Over all apps or As a live wallpaper),
 * then confirm. Overlay needs the "display over other apps" grant, asked here
 * only when chosen.
 */
public class ApplySheet extends BottomSheetDialogFragment {

    /**
     * The Theme is passed through the arguments Bundle with putSerializable, so it survives the
     * fragment being recreated.
     */
    private static final String ARG_THEME = "theme";

    private Theme theme;
    /**
     * The current choice, compared against AppPrefs.MODE_OVERLAY; any other value is treated as
     * wallpaper.
     */
    private String mode;
    // Asks for the overlay permission; launched from confirm().
    private final ActivityResultLauncher<Intent> overlayPermission =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), r -> {
                Context c = getContext();
                // The sheet may already be detached when the settings screen returns.
                if (c == null) return;
                if (ThemeApplier.canDrawOverlays(c)) {
                    doApply();
                } else {
                    Toast.makeText(c, "Permission not given. Turn on \"Display over other apps\" to continue.", Toast.LENGTH_LONG).show();
                }
            });

    private View optOverlay, optWallpaper, viewChoose, viewDone;
    private TextView btnConfirm;

    public static ApplySheet newInstance(Theme theme) {
        ApplySheet s = new ApplySheet();
        Bundle b = new Bundle();
        b.putSerializable(ARG_THEME, theme);
        s.setArguments(b);
        return s;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.n_sheet_apply, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        theme = (Theme) requireArguments().getSerializable(ARG_THEME);
        Context c = requireContext();
        String saved = AppPrefs.mode(c);
        boolean wallpaperOk = LiveWallpaperHelper.isSupported(c);
        // A saved mode is honoured only when live wallpaper is supported; for example, a saved
        // "wallpaper" on an unsupported phone starts as overlay.
        mode = wallpaperOk ? saved : AppPrefs.MODE_OVERLAY;
        if (!wallpaperOk) {
            ((TextView) view.findViewById(R.id.txtWallpaperHint)).setText("Not supported on this phone.");
        }

        optOverlay = view.findViewById(R.id.optOverlay);
        optWallpaper = view.findViewById(R.id.optWallpaper);
        viewChoose = view.findViewById(R.id.viewChoose);
        viewDone = view.findViewById(R.id.viewDone);
        btnConfirm = view.findViewById(R.id.btnConfirm);

        optOverlay.setOnClickListener(v -> select(AppPrefs.MODE_OVERLAY));
        optWallpaper.setOnClickListener(v -> {
            // On unsupported phones the tile still takes taps but does nothing, and the line below
            // dims it to half opacity.
            if (wallpaperOk) select(AppPrefs.MODE_WALLPAPER);
        });
        optWallpaper.setAlpha(wallpaperOk ? 1.0f : 0.5f);

        btnConfirm.setOnClickListener(v -> confirm());
        // Returns to the chooser without undoing the theme that was just applied, so the user can
        // pick the other mode and confirm again.
        view.findViewById(R.id.btnChangeMode).setOnClickListener(v -> {
            viewDone.setVisibility(View.GONE);
            viewChoose.setVisibility(View.VISIBLE);
        });
        view.findViewById(R.id.btnDone).setOnClickListener(v -> {
            // HomeActivity is brought forward with CLEAR_TOP and SINGLE_TOP; with no tab extra its
            // onNewIntent opens Home.
            dismissAllowingStateLoss();
            Intent i = new Intent(requireContext(), HomeActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
        });

        // Applies the starting mode to the tiles and the button label before the user touches
        // anything.
        select(mode);
    }

    private void select(String newMode) {
        mode = newMode;
        boolean over = AppPrefs.MODE_OVERLAY.equals(mode);
        Ui.styleTile(optOverlay, over);
        Ui.styleTile(optWallpaper, !over);
        optOverlay.setContentDescription("Over all apps" + (over ? ", selected" : ""));
        optWallpaper.setContentDescription("As live wallpaper" + (over ? "" : ", selected"));
        // For overlay, the label shows whether tapping will first ask for the permission.
        btnConfirm.setText(over
                ? (ThemeApplier.canDrawOverlays(requireContext()) ? "Turn on" : "Allow and turn on")
                : "Set as wallpaper");
    }

    private void confirm() {
        Context c = requireContext();
        // Wallpaper mode, or overlay with the grant already given, skips the permission step and
        // applies directly.
        if (AppPrefs.MODE_OVERLAY.equals(mode) && !ThemeApplier.canDrawOverlays(c)) {
            // Save the theme before asking for the permission.
            ThemeApplier.saveLive(c, theme);
            ThemeApplier.saveFinish(c, theme);
            overlayPermission.launch(ThemeApplier.overlayPermissionIntent(c));
            return;
        }
        doApply();
    }

    private void doApply() {
        Context c = requireContext();
        // ThemeApplier receives the mode that was chosen, which may differ from the mode saved in
        // AppPrefs.
        ThemeApplier.apply(c, theme, mode);

        boolean over = AppPrefs.MODE_OVERLAY.equals(mode);
        ((TextView) requireView().findViewById(R.id.txtDoneTitle)).setText(theme.getTitle() + " is on");
        ((TextView) requireView().findViewById(R.id.txtDoneBody)).setText(
                over ? "Lighting now runs over all apps. Turn it off any time from Home."
                     : "Confirm on the next screen to set the wallpaper, then go to your home screen to see it.");
        // The done view replaces the chooser within the same sheet; the sheet itself stays open
        // until Done.
        viewChoose.setVisibility(View.GONE);
        viewDone.setVisibility(View.VISIBLE);
    }
}
