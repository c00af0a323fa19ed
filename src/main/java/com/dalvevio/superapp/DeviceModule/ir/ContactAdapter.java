package com.dalvevio.superapp.DeviceModule.ir;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvevio.data.model.OgeBrandModel;
import com.dalvevio.superapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the brand list (ACDeviceBrandListActivity): one brand name a row, in the name of the
 * phone's language; a tap hands the brand and its position to the listener.
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ViewHolder> {

    public interface OnItemClickedListener {
        void onItemClicked(OgeBrandModel item, int pos);
    }

    private final Context context;
    /**
     * Holds its own copy of the brands; addAll replaces it.
     */
    private final List<OgeBrandModel> items = new ArrayList<>();
    private OnItemClickedListener listener;

    public ContactAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickedListener(OnItemClickedListener listener) {
        this.listener = listener;
    }

    /** Shows the given brands; the screen hands over its whole list each time it rebuilds it. */
    public void addAll(List<OgeBrandModel> list) {
        // Replaces the shown brands rather than appending to them.
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Not attached here (false), because RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_common_no_icon, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final OgeBrandModel item = items.get(position);
        holder.name.setText(item.getCurrentLangBrandName(context));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Uses the position at click time rather than at bind time. It is NO_POSITION
                    // (-1) while the row is being removed.
                    listener.onItemClicked(item, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_text);
        }
    }
}
