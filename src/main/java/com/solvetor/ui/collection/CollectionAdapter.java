/*
 * Feeds PictureModel items into the collection grid. Each cell loads its image through Glide and
 * shows the selection overlay from the item's selected flag. Taps and long presses go to the
 * listener given at construction. setItems swaps the whole list and redraws every cell.
 */
package com.solvetor.ui.collection;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.solvetor.R;
import com.solvetor.database.model.PictureModel;

import java.util.ArrayList;
import java.util.List;

public class CollectionAdapter extends RecyclerView.Adapter<CollectionViewHolder> {

    /**
     * Starts empty so getItemCount returns zero before the first setItems.
     */
    List<PictureModel> items = new ArrayList<>();

    Context context;

    OnItemClickListener onItemClickListener;

    public CollectionAdapter(Context context, OnItemClickListener clickListener) {
        this.context = context;
        this.onItemClickListener = clickListener;
    }

    /**
     * Keeps the given list itself, not a copy, so later changes to it show on the next redraw.
     */
    public void setItems(List<PictureModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public CollectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_collection, parent, false);
        return new CollectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CollectionViewHolder holder, int position) {
        // The signature is built from the modification timestamp, so an edited picture gets a new
        // cache key and reloads instead of showing a stale copy. Example: timestamp 1500 gives the
        // key "1500".
        Glide.with(context).load(Uri.parse(items.get(position).getImageUri())).
                placeholder(R.drawable.empty).
                signature(new StringSignature("" + items.get(position).getLastModificationTimestamp())).
                into(holder.imageView);
        // The listeners capture position at bind time. notifyDataSetChanged rebinds every cell,
        // which refreshes them.
        holder.clickView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(items.get(position));
            }
        });
        holder.clickView.setOnLongClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemLongClick(items.get(position));
            }
            // Returning true consumes the long press so no normal click follows it.
            return true;
        });

        holder.selectView.setVisibility(items.get(position).isSelected() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public PictureModel getItem(int position) {
        return items.get(position);
    }

    public interface OnItemClickListener {
        void onItemClick(PictureModel item);

        void onItemLongClick(PictureModel item);
    }
}
