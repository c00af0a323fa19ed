/*
 * Shows a bottom-sheet dialog with one button per string resource id in actions, laid out in
 * reverse so position 0 sits at the bottom. Clicking a row reports its position to the listener,
 * if one is set, and closes the dialog. Dragging the sheet fully down closes it as well. Each
 * row's background drawable, separator line and top and bottom margins depend on its position and
 * on how many actions there are.
 */
package com.dalvevio.uilib;

import android.content.Context;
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

/**
 * 底部弹出的操作列表，列表倒序显示
 */

public class BottomSheetDialogTemperature extends BottomSheetDialog {
    private BottomSheetAdapter adapter;
    private Context mContext;
    private int[] actions;
    private ActionItemClickedListener listener;

    public BottomSheetDialogTemperature(Context context, int[] actions) {
        super(context);
        this.actions = actions;
        this.mContext = context;
        init(context);
    }


    /**
     * Runs once, from the constructor. The recycler is reversed, and the support library's
     * design_bottom_sheet container is made transparent so the row backgrounds form the visible
     * sheet.
     */
    private void init(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_sheet, null);
        RecyclerView rv = (RecyclerView) rootView.findViewById(R.id.rv);
        adapter = new BottomSheetAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setReverseLayout(true);
        rv.setLayoutManager(linearLayoutManager);
        rv.setAdapter(adapter);
        setContentView(rootView);
        //设置dialog主体的背景色
        getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        View view = getWindow().findViewById(R.id.design_bottom_sheet);
        final BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(view);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // After a drag-to-hide the dialog is dismissed and the behavior reset to
                // collapsed, so a later show does not open hidden.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    //当拖动弹窗到最下面的时候，dismiss弹窗
                    dismiss();
                    //重置为折叠状态
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });

    }

    public ActionItemClickedListener getListener() {
        return listener;
    }

    public void setListener(ActionItemClickedListener listener) {
        this.listener = listener;
    }

    /**
     * The position is the index into actions, counted from the bottom row.
     */
    public interface ActionItemClickedListener {
        void onActionItemClicked(int position);
    }

    class BottomSheetAdapter extends RecyclerView.Adapter<BottomSheetAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is the layout id returned by getItemViewType, inflated as is.
            return new ViewHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // position is fixed at bind time. The dialog closes after the callback, even when no
            // listener is set.
            holder.mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onActionItemClicked(position);
                    }
                    dismiss();
                }
            });

            // Each entry of actions is a string resource id, passed to setText(int).
            holder.mButton.setText(actions[position]);


            // Position 0 is the bottom row. It gets the white-grey selector, both margins and no
            // line.
            if (position == 0) {
                holder.mButton.setBackgroundResource(R.drawable.btn_rent_white_bg_grey_selector);
                holder.mLine.setVisibility(View.GONE);
                holder.topMargin.setVisibility(View.VISIBLE);
                holder.bottomMargin.setVisibility(View.VISIBLE);
            } else if (position == 1) {
                // With exactly two actions, position 1 is the top row and shares position 0's
                // background. With more it gets selector_btn_half_down_rent. Either way it shows
                // only the bottom margin.
                if (actions.length == 2) {
                    holder.mButton.setBackgroundResource(R.drawable.btn_rent_white_bg_grey_selector);
                } else {
                    holder.mButton.setBackgroundResource(R.drawable.selector_btn_half_down_rent);
                }
                holder.mLine.setVisibility(View.GONE);
                holder.topMargin.setVisibility(View.GONE);
                holder.bottomMargin.setVisibility(View.VISIBLE);
            } else if (position == actions.length - 1) {
                // Reached only with three or more actions, since position 1 is caught above. The
                // top row gets the line and the top margin.
                holder.mButton.setBackgroundResource(R.drawable.selector_btn_half_up_rent);
                holder.mLine.setVisibility(View.VISIBLE);
                holder.topMargin.setVisibility(View.VISIBLE);
                holder.bottomMargin.setVisibility(View.GONE);
            } else {
                // Rows between position 1 and the top show only the line. For example, four
                // actions give positions 0 to 3 the white-grey, half-down, switch-white and
                // half-up backgrounds.
                holder.mButton.setBackgroundResource(R.drawable.select_switch_white_background);
                holder.mLine.setVisibility(View.VISIBLE);
                holder.topMargin.setVisibility(View.GONE);
                holder.bottomMargin.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Every row uses this one layout, so there is a single view type.
            return R.layout.item_bottom_sheet;
        }

        @Override
        public int getItemCount() {
            return actions.length;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            Button mButton;
            TextView mLine;
            TextView topMargin;
            TextView bottomMargin;

            public ViewHolder(View itemView) {
                super(itemView);
                mButton = (Button) itemView.findViewById(R.id.btn_action);
                mLine = (TextView) itemView.findViewById(R.id.line);
                topMargin = (TextView) itemView.findViewById(R.id.top_margin);
                bottomMargin = (TextView) itemView.findViewById(R.id.bottom_margin);
            }
        }
    }
}
