/*
 * Shows recognition results as key/value rows in a RecyclerView. The key and value arrays are
 * parallel: index i of each belongs to the same row. The row count follows the keys array, so
 * values must have at least as many entries. Binding decides visibility: a row is shown only while
 * the picture is at normal size, and only for positions 2 through 10. Every other row stays laid
 * out but is invisible, so it still takes its space. setNormalSize changes that flag and rebinds
 * all rows.
 */
package com.kernal.businesslicense.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kernal.businesslicense.R;

public class ResultRecyclerAdapter extends RecyclerView.Adapter {
    private String[] keys, values;
    private Context context;
    private OnItemClickListener listener;
    private boolean normalSize = true;

    public ResultRecyclerAdapter(String[] keys, String[] values, Context context) {
        this.keys = keys;
        this.values = values;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null keys array gives an empty list.
        return keys == null ? 0 : keys.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createResultViewHolder(viewGroup,i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder resultViewHolder, int i) {
        bindResult((ResultViewHolder) resultViewHolder, i);
    }

    public void bindResult(ResultViewHolder v, int i) {
        v.keyView.setText(keys[i]);
        v.valueView.setText(values[i]);
        // With 12 keys at normal size, positions 0, 1 and 11 are hidden and positions 2 to 10 are
        // shown; with normalSize false, all 12 are hidden.
        if(normalSize&&i>=2&&i<=10){
            v.slideView.setVisibility(View.VISIBLE);
            v.keyView.setVisibility(View.VISIBLE);
            v.valueView.setVisibility(View.VISIBLE);
        }else{
            v.slideView.setVisibility(View.INVISIBLE);
            v.keyView.setVisibility(View.INVISIBLE);
            v.valueView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * While the picture is not at its normal size, no row is shown.
     */
    public void setNormalSize(boolean normalSize) {
        this.normalSize = normalSize;
        // Visibility is worked out only during binding, so rows already on screen need a full
        // rebind to pick up the new flag.
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public ResultViewHolder createResultViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_show_recogresult, parent, false);
        return new ResultViewHolder(layout, listener);
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public static class ResultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView keyView, valueView;
        ImageView slideView;
        private OnItemClickListener listener;

        /**
         * The holder keeps the key, value and slide views and forwards clicks on the whole row to
         * the listener, if one is set.
         */
        public ResultViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            itemView.setOnClickListener(this);
            keyView = itemView.findViewById(R.id.tv_show_key);
            valueView = itemView.findViewById(R.id.tv_show_value);
            slideView = itemView.findViewById(R.id.iv_show_resultSlide);
        }

        @Override
        public void onClick(View v) {
            if (listener!=null){
                // getAdapterPosition gives the row's current place in the adapter, which can
                // differ from the position it was bound at.
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
