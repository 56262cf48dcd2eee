/*
 * RecyclerView adapter over three parallel resource arrays, indexed by position: titles, normal
 * images and selected images. The item count comes from titles, so both image arrays must be at
 * least as long. One row is highlighted at a time, starting with the first, and a tap moves the
 * highlight, redraws every row and then calls the listener.
 */
package com.easy.photoretouch.Normal;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.photoretouch.R;

/**
 * The list of adjustments: each item shows its image and title, the tapped item its selected
 * image. A tap hands the item's view, tagged with its Integer position, to the listener.
 */
public class DetailSelAdapter extends RecyclerView.Adapter<DetailSelAdapter.ViewHolder> {

    public interface DetailSelAdapterClickListen {
        void clickSelListener(View view);
    }

    private final Context context;
    private final int[] titles;
    private final int[] images;
    private final int[] selImages;
    /**
     * Index of the highlighted row; it starts at 0, so the first item shows its selected image
     * before any tap.
     */
    private int selectedPosition = 0;
    private DetailSelAdapterClickListen listener;

    public DetailSelAdapter(Context context, int[] titles, int[] images, int[] selImages) {
        this.context = context;
        this.titles = titles;
        this.images = images;
        this.selImages = selImages;
    }

    public void setDetailSelAdapterClickListener(DetailSelAdapterClickListen listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_detail_sel, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.image.setImageResource(position == selectedPosition ? selImages[position] : images[position]);
        holder.title.setText(titles[position]);
        // The tag is set on every bind, so a recycled view never carries the position of the row
        // it showed before.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition reads the holder's position at tap time rather than the
                // position captured at bind, which can be stale after the list changes.
                selectedPosition = holder.getAdapterPosition();
                // Redrawing all rows clears the old highlight as well as drawing the new one, and
                // the listener runs afterwards, so it sees the new selection.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.clickSelListener(view);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return titles.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_image);
            title = itemView.findViewById(R.id.item_title);
        }
    }
}
