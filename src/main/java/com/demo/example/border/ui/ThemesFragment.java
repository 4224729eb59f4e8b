/*
 * Shows the stored themes in a two-column grid that can be narrowed by a category chip and a title
 * search. On every resume, all themes are reloaded from ThemeRepo into one list. filter rebuilds
 * the displayed list from it using the current category and query, restyles the chips, refreshes
 * the adapter and toggles the empty message. The adapter reads only the filtered list. Tapping a
 * card opens its preview, and a long press asks to delete it and then reloads.
 */
package com.demo.example.border.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.demo.example.border.R;
import com.demo.example.border.models.Theme;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The grid: search + category chips + saved themes. */
public class ThemesFragment extends Fragment {

    /**
     * Apart from All, these labels must equal the strings ThemeRepo.category returns, or a chip
     * would match nothing. All turns the category test off.
     */
    private static final String[] CATS =
            {"All", "Line", "Dot", "Heart", "Flower", "Square", "Stickers"};

    /**
     * all holds every stored theme, and shown holds the filtered subset the adapter binds.
     */
    private final List<Theme> all = new ArrayList<>();
    private final List<Theme> shown = new ArrayList<>();
    private final List<TextView> chips = new ArrayList<>();
    private Adapter adapter;
    private TextView txtEmpty;
    private String cat = "All";
    /**
     * Kept trimmed and lower-cased, and empty means no search.
     */
    private String query = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.n_fragment_themes, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        reload();
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        Context ctx = requireContext();
        txtEmpty = v.findViewById(R.id.txtEmpty);

        RecyclerView rv = v.findViewById(R.id.rvThemes);
        rv.setLayoutManager(new GridLayoutManager(ctx, 2));
        adapter = new Adapter();
        rv.setAdapter(adapter);

        LinearLayout row = v.findViewById(R.id.chipRow);
        for (String label : CATS) {
            TextView tv = Ui.pill(ctx, label);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, Ui.dp(ctx, 40));
            lp.setMarginEnd(Ui.dp(ctx, 8));
            tv.setLayoutParams(lp);
            // Records the chosen label and refilters; filter restyles every chip so only this one
            // is highlighted.
            tv.setOnClickListener(x -> {
                cat = label;
                filter();
            });
            chips.add(tv);
            row.addView(tv);
        }

        EditText search = v.findViewById(R.id.edtSearch);
        search.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {
            }

            public void onTextChanged(CharSequence s, int a, int b, int c) {
                // Both the query and the titles are lower-cased with Locale.ROOT, so the match
                // ignores case whatever the device language. For example, typing "  Neon " becomes
                // neon, which matches Neon Pulse.
                query = s.toString().trim().toLowerCase(Locale.ROOT);
                filter();
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void reload() {
        all.clear();
        // A new repository each time reuses its shared database helper.
        all.addAll(new ThemeRepo(requireContext()).all());
        filter();
    }

    private void filter() {
        shown.clear();
        for (Theme t : all) {
            boolean catOk = cat.equals("All") || ThemeRepo.category(t).equals(cat);
            // A null title counts as empty, so such a theme only shows while the search is empty.
            String title = t.getTitle() == null ? "" : t.getTitle().toLowerCase(Locale.ROOT);
            boolean qOk = query.isEmpty() || title.contains(query);
            if (catOk && qOk) shown.add(t);
        }
        for (TextView tv : chips) Ui.stylePill(tv, tv.getText().toString().equals(cat));
        // The whole list is rebuilt, so the adapter is told everything changed.
        adapter.notifyDataSetChanged();
        txtEmpty.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The row is removed only if the user presses Delete, and the reload then drops it from both
     * lists.
     */
    private void confirmDelete(Theme theme) {
        new MaterialAlertDialogBuilder(requireContext(), R.style.Theme_Edge_Dialog)
                .setTitle("Delete \"" + theme.getTitle() + "\"?")
                .setMessage("This removes the theme from your list.")
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Delete", (d, w) -> {
                    new ThemeRepo(requireContext()).delete(theme.getId());
                    reload();
                })
                .show();
    }

    // ------------------------------------------------------------------ grid

    private class Adapter extends RecyclerView.Adapter<Holder> {
        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.n_item_theme_card, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder h, int pos) {
            // Positions index the filtered list, not all.
            final Theme theme = shown.get(pos);
            h.ring.setTheme(theme);
            h.ring.setCornerFraction(0.14f);
            h.name.setText(theme.getTitle());
            h.category.setText(ThemeRepo.category(theme));

            Context ctx = h.itemView.getContext();
            // The badge needs both conditions: this id is the stored applied id, and the applier
            // reports it is on.
            boolean applied = theme.getId() == AppPrefs.appliedThemeId(ctx)
                    && ThemeApplier.isOn(ctx);
            h.badge.setVisibility(applied ? View.VISIBLE : View.GONE);
            h.itemView.setContentDescription(theme.getTitle() + ", "
                    + ThemeRepo.category(theme) + (applied ? ", applied" : ""));

            // Only the id is passed; the preview looks the theme up again itself.
            h.itemView.setOnClickListener(x -> startActivity(
                    ThemePreviewActivity.open(requireContext(), theme.getId())));
            h.itemView.setOnLongClickListener(x -> {
                confirmDelete(theme);
                // Returning true consumes the long press, so the click listener does not also open
                // the preview.
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return shown.size();
        }
    }

    private static class Holder extends RecyclerView.ViewHolder {
        final RingPreviewView ring;
        final TextView name;
        final TextView category;
        final TextView badge;

        Holder(View v) {
            super(v);
            ring = v.findViewById(R.id.ring);
            name = v.findViewById(R.id.txtName);
            category = v.findViewById(R.id.txtCat);
            badge = v.findViewById(R.id.badgeApplied);
        }
    }
}
