/*
 * Shows a list of VideoMedia as padded TextViews that display each title. setData replaces the
 * list and redraws everything. On a tap, the bound item and its current adapter position go to the
 * listener, if one has been set.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.smart.system.commonlib.media.VideoMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's videos, one title a row; a tap hands the video to the listener.
 */
public class VideoMediaRvAdapter extends RecyclerView.Adapter<VideoMediaRvAdapter.Holder> {
    private final Context context;
    private final List<VideoMedia> data = new ArrayList<>();
    private ItemClickListener listener;

    public VideoMediaRvAdapter(Context context) {
        this.context = context;
    }

    /**
     * The items are copied into the adapter's own list, so later changes to the caller's list do
     * not show until setData is called again. notifyDataSetChanged rebinds every row.
     */
    public void setData(List<VideoMedia> videos) {
        data.clear();
        data.addAll(videos);
        notifyDataSetChanged();
    }

    /**
     * Can be set or replaced at any time. Clicks read the field when they happen, so rows bound
     * earlier use the new listener too.
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        // The 12 dp padding becomes pixels through the screen density: at density 2.75 it is 33
        // px, and the cast drops any fraction.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        VideoMedia media = data.get(position);
        ((TextView) holder.itemView).setText(media.getTitle());
        // media is captured at bind time, but the position is read at click time with
        // getAdapterPosition, so it follows the row if items move. It can be NO_POSITION while a
        // change is pending.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, holder.getAdapterPosition(), media);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds nothing beyond itemView, which is always the TextView made in onCreateViewHolder, so
     * the cast in onBindViewHolder holds.
     */
    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position, VideoMedia videoMedia);
    }
}
