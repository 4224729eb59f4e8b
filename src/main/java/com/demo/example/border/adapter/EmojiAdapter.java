/*
 * Shows a grid of emoji images that Glide loads from string sources, and highlights one cell. The
 * selected index lives in the public id field. The host can set it through changeId, or a tap sets
 * it after the tapped position is reported to LisenerGetPostion. Each bind paints the highlight
 * from that field.
 */
package com.demo.example.border.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.demo.example.border.R;
import com.demo.example.border.lisener.LisenerGetPostion;
import com.demo.example.border.views.SquareImageView;

import java.util.ArrayList;

public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.GetViewHolder> {
    private ArrayList<String> stringArrayList;
    private Context context;
    public LisenerGetPostion lisenerGetPostion;
    public EmojiAdapter(ArrayList<String> stringArrayList, Context context, LisenerGetPostion lisenerGetPostion){
        this.stringArrayList = stringArrayList;
        this.context = context;
        this.lisenerGetPostion = lisenerGetPostion;
    }
    /**
     * Selected position; -1 matches no row, so nothing is highlighted until changeId or a tap sets
     * it.
     */
    public int id = -1;
    /**
     * Rebinds every row because both the previously highlighted cell and the new one must repaint.
     */
    public void changeId(int id){
        this.id = id;
        notifyDataSetChanged();
    }
    public void changeList(ArrayList<String> list){
        this.stringArrayList = list;
        notifyDataSetChanged();
    }
    @Override
    public GetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GetViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emoji, parent, false));
    }
    public class GetViewHolder extends RecyclerView.ViewHolder{
        public SquareImageView imgEmoji;
        public GetViewHolder(View itemView) {
            super(itemView);
            imgEmoji = itemView.findViewById(R.id.imgEmoji);
        }
    }
    @Override
    public void onBindViewHolder(@NonNull final GetViewHolder holder, final int position) {
        Glide.with(context).load(stringArrayList.get(position)).into(holder.imgEmoji);
        // The white filter tints every image alike, so selection shows only through the background
        // colour set below.
        holder.imgEmoji.setColorFilter(Color.WHITE);
        if(id == position){
            holder.imgEmoji.setBackgroundResource(R.color.theme_bg);
        }else{
            holder.imgEmoji.setBackgroundColor(Color.parseColor("#707070"));
        }
        holder.imgEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener hears every tap, including a repeat tap on the already selected
                // cell, but a full refresh runs only when the selection actually moves. The
                // position is the value captured when this row was bound.
                lisenerGetPostion.getPosition(position);
                if(id != position){
                    id = position;
                    notifyDataSetChanged();
                }
            }
        });
    }
    @Override
    public int getItemCount() {
        return stringArrayList.size();
    }

}
