/*
 * Shows a bottom-sheet dialog with one button per string resource id in actions, laid out in
 * reverse so position 0 sits at the bottom. Clicking a button reports its position to the
 * listener, if one is set, and then dismisses the dialog. Dragging the sheet fully down also
 * dismisses it. Each row shows its separator line and top margin according to its position.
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

public class BottomSheetDialog2 extends BottomSheetDialog {
    private BottomSheetAdapter adapter;
    private Context mContext;
    private int[] actions;
    private ActionItemClickedListener listener;

    public BottomSheetDialog2(Context context, int[] actions) {
        super(context);
        this.actions = actions;
        this.mContext = context;
        init(context);
    }


    /**
     * Runs once, from the constructor. The recycler gets a reversed vertical layout, and the
     * support library's design_bottom_sheet container gets a transparent background, so only the
     * row layouts show.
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
                // collapsed, so showing the same dialog again does not start hidden.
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
            // viewType is the layout id that getItemViewType returns, inflated directly.
            return new ViewHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // position is captured at bind time. The dialog is dismissed after the callback
            // whether or not a listener is set.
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

            // Position 0, the bottom row, shows the top margin with no line. Position 1 shows
            // neither, the top row shows both, and the others show the line only. With two
            // actions, position 1 is also the last, but the position 1 branch wins. With three,
            // positions 0, 1 and 2 give margin, plain, and line plus margin.
            if (position == 0) {
                holder.mLine.setVisibility(View.GONE);
                holder.topMargin.setVisibility(View.VISIBLE);
            } else if (position == 1) {
                holder.mLine.setVisibility(View.GONE);
                holder.topMargin.setVisibility(View.GONE);
            } else if (position == actions.length - 1) {
                holder.mLine.setVisibility(View.VISIBLE);
                holder.topMargin.setVisibility(View.VISIBLE);
            } else {
                holder.mLine.setVisibility(View.VISIBLE);
                holder.topMargin.setVisibility(View.GONE);
            }


        }

        @Override
        public int getItemViewType(int position) {
            // Every row uses this one layout, so the recycler keeps a single view type.
            return R.layout.item_bottom_sheet2;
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
