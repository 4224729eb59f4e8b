/*
 * Lists themes as live previews: each card draws its edge light, hole, infility shape, notch and
 * background from one Theme entry. The host passes the list and a LisenerGetPostion. Tapping a
 * card reports its position, and the edit button opens Single_ThemeActivity with that theme. The
 * selected card is held in id, which the host pushes in through changeId, and that call repaints
 * all rows.
 */
package com.demo.example.border.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.demo.example.border.R;
import com.demo.example.border.activities.Single_ThemeActivity;
import com.demo.example.border.lisener.LisenerGetPostion;
import com.demo.example.border.models.Theme;
import com.demo.example.border.ultis.MySharePreferences;
import com.demo.example.border.views.EdgeLightView;
import com.demo.example.border.views.RadioImageView;

import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Object> themeArrayList;
    public LisenerGetPostion lisenerGetPostion;
    public Context context;
    /**
     * Position of the theme in use, set by changeId; that card is drawn selected.
     */
    private int id = -1;
    public ThemeAdapter(List<Object> themeArrayList, Context context,int width,int height,LisenerGetPostion lisenerGetPostion){
        this.themeArrayList = themeArrayList;
        this.lisenerGetPostion = lisenerGetPostion;
        this.context = context;
    }
    public void changeId(int id){
        this.id = id;
        notifyDataSetChanged();
    }
    /**
     * Keeps the passed list reference rather than copying it, so later changes to that list show
     * on the next bind.
     */
    public void changeList(List<Object> list){
        this.themeArrayList = list;
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GetViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme, parent, false));
    }
    public class GetViewHolder extends RecyclerView.ViewHolder{
        public EdgeLightView edgeLightView;
        public RadioImageView radioImageView;
        private CardView cardView_imgEditTheme;
        public GetViewHolder(View itemView) {
            super(itemView);
            edgeLightView = itemView.findViewById(R.id.itemThemeEdlighting);
            radioImageView = itemView.findViewById(R.id.imgBackground);
            cardView_imgEditTheme = itemView.findViewById(R.id.cardView_imgEditTheme);
        }
    }
    private void bindData(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // Any row whose view type is not 1 is treated as a theme card. The cast below needs the
        // list entry at that position to be a Theme, or it throws ClassCastException.
        if (getItemViewType(position) != 1) {
            final GetViewHolder themeHolder = (GetViewHolder)holder;
            final Theme theme = (Theme) themeArrayList.get(position);
            // Geometry values are halved so the card previews the theme at half scale; for
            // example, a border size of 20 is drawn as 10. Speed, corner, colour and shape pass
            // through unchanged.
            themeHolder.edgeLightView.changeCustomTheme(theme.getSpeed(),theme.getSize()/2,theme.getCornerTop(), theme.getColor(),theme.getShape());
            themeHolder.edgeLightView.changeHole(theme.getHoleShape(),theme.getHoleX()/2,theme.getHoleY()/2,theme.getHoleRadiusX()/2,theme.getHoleRadiusY()/2,theme.getHoleCorner()/2);
            themeHolder.edgeLightView.changeInfility(theme.getInfilityShape(),theme.getInfilityWidth()/2,theme.getInfilityHeight()/2,theme.getInfilityRadiusTop()/2,theme.getInfilityRadiusBottom()/2);
            themeHolder.edgeLightView.changeNotch(theme.isNotchCheck(),theme.getNotchTop()/2,theme.getNotchBottom()/2,theme.getNotchHeight()/2,theme.getNotchRadiusTop()/2,theme.getNotchRadiusBottom()/2);
            themeHolder.radioImageView.changeBitmap(theme.getCheckBackground(),theme.getColorBg(),theme.getLinkBg());
            // Selected state is set on every bind, both true and false, so a recycled view does
            // not keep the selection of the row it showed before.
            themeHolder.itemView.setSelected(position == id);
            themeHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only reports the position; the highlight moves when the host calls changeId.
                    lisenerGetPostion.getPosition(position);
                }
            });
            themeHolder.cardView_imgEditTheme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, Single_ThemeActivity.class);
                    Bundle bundle = new Bundle();
                    // The theme rides inside a nested Bundle stored under "bundle", so the
                    // receiver must unwrap that Bundle before it can read "theme".
                    bundle.putSerializable("theme",theme);
                    intent.putExtra("bundle",bundle);
                    intent.putExtra("active","update");
                    context.startActivity(intent);
                    // This flag is written after startActivity returns. The launch is only queued
                    // at that point, so the flag is already set by the time the new screen runs.
                    MySharePreferences.putBoolean(MySharePreferences.CHECKRUN, true, context);
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        bindData(holder, position);
    }

    @Override
    public int getItemCount() {
        return themeArrayList.size();
    }
}
