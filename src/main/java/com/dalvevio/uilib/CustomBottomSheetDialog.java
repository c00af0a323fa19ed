/*
 * A bottom-sheet dialog with one button per string resource id in actions. The buttons are listed
 * in a RecyclerView with reversed layout, so index 0 sits at the bottom. A click reports the
 * item's position to the optional listener and then dismisses the sheet. Dragging the sheet to
 * hidden also dismisses it, and its state is then reset to collapsed. Each item picks its
 * background, divider and spacer visibility from its position and the number of actions.
 */
package com.dalvevio.uilib;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalvevio.data.R;

public class CustomBottomSheetDialog extends BottomSheetDialog {
    /**
     * String resource ids; a button's index here is the position that the listener receives.
     */
    private int[] actions;
    private ActionItemClickedListener listener;
    private BottomSheetAdapter adapter;
    private Context mContext;

    public CustomBottomSheetDialog(@NonNull Context context, int[] actions) {
        super(context);
        this.actions = actions;
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_sheet, null);
        RecyclerView rv = (RecyclerView) inflate.findViewById(R.id.rv);
        adapter = new BottomSheetAdapter();
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        // Reversed, so position 0 is drawn at the bottom and the last action at the top.
        llm.setReverseLayout(true);
        rv.setLayoutManager(llm);
        rv.setAdapter(adapter);
        setContentView(inflate);
        // Clears the default sheet background so that only the item backgrounds show.
        getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        final BottomSheetBehavior from = BottomSheetBehavior.from(getWindow().findViewById(R.id.design_bottom_sheet));
        from.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismiss();
                    // Resets the behavior after dismiss so that it is not left in the hidden state
                    // for the next show.
                    from.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });

    }

    public ActionItemClickedListener getListener() {
        return listener;
    }

    public void setListener(ActionItemClickedListener listener) {
        this.listener = listener;
    }

    class BottomSheetAdapter extends RecyclerView.Adapter<BottomSheetAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is the layout id returned by getItemViewType, so it is inflated directly.
            View inflate = LayoutInflater.from(mContext).inflate(viewType, parent, false);
            ViewHolder holder = new ViewHolder(inflate);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // position is captured at bind time; the listener is read when the click happens.
            holder.mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onActionItemClicked(position);
                    }
                    dismiss();
                }
            });
            holder.mButton.setText(actions[position]);
            // Example with 4 actions: 0 gets its own background with both spacers, 1 is half-down,
            // 2 is a middle item and 3 is half-up. With 2 actions, position 1 gets the same full
            // background as 0, because the position == 1 test comes before the last-item test.
            if (position == 0) {
                holder.mButton.setBackgroundResource(R.drawable.btn_rent_white_bg_grey_selector);
                holder.mLine.setVisibility(View.GONE);
                holder.topMargin.setVisibility(View.VISIBLE);
                holder.bottomMargin.setVisibility(View.VISIBLE);
            } else if (position == 1) {
                if (actions.length == 2) {
                    holder.mButton.setBackgroundResource(R.drawable.btn_rent_white_bg_grey_selector);
                } else {
                    holder.mButton.setBackgroundResource(R.drawable.selector_btn_half_down_rent);
                }
                holder.mLine.setVisibility(View.GONE);
                holder.topMargin.setVisibility(View.GONE);
                holder.bottomMargin.setVisibility(View.VISIBLE);
            } else if (position == actions.length - 1) {
                holder.mButton.setBackgroundResource(R.drawable.selector_btn_half_up_rent);
                holder.mLine.setVisibility(View.VISIBLE);
                holder.topMargin.setVisibility(View.VISIBLE);
                holder.bottomMargin.setVisibility(View.GONE);
            } else {
                holder.mButton.setBackgroundResource(R.drawable.select_switch_white_background);
                holder.mLine.setVisibility(View.VISIBLE);
                holder.topMargin.setVisibility(View.GONE);
                holder.bottomMargin.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemViewType(int position) {

            // There is one view type, returned as the item layout id.
            return R.layout.item_bottom_sheet;
        }

        @Override
        public int getItemCount() {
            return actions.length;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * Spacer views above and below the button; their visibility is set per position in
             * onBindViewHolder.
             */
            TextView topMargin, bottomMargin;
            Button mButton;
            TextView mLine;

            public ViewHolder(View itemView) {
                super(itemView);
                mButton = (Button) itemView.findViewById(R.id.btn_action);
                mLine = (TextView) itemView.findViewById(R.id.line);
                topMargin = (TextView) itemView.findViewById(R.id.top_margin);
                bottomMargin = (TextView) itemView.findViewById(R.id.bottom_margin);
            }
        }
    }

    public interface ActionItemClickedListener {
        /**
         * position indexes into the actions array passed to the constructor.
         */
        public void onActionItemClicked(int position);
    }
}
