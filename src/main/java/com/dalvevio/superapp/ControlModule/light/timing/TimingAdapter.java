/*
 * Turns a flat list of Section headers and OgeLightTiming entries into RecyclerView rows, and
 * picks a row layout for each position. The list is kept by reference and read again on every
 * bind, so its owner refills it and then calls a notify method. View type values are the layout
 * resource ids themselves, so onCreateViewHolder inflates viewType directly and ViewHolder looks
 * up the widgets that belong to that layout. Row taps, the toggle icon and a long-press sheet pass
 * the bound timing to listeners set by the caller. A header's arrow reports the opposite of its
 * expanded state to the SectionStateChangeListener.
 */
package com.dalvevio.superapp.ControlModule.light.timing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvevio.data.model.OgeLightTiming;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.view.BottomPopWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class TimingAdapter extends RecyclerView.Adapter<TimingAdapter.ViewHolder> {
    public static final String TAG = TimingAdapter.class.getSimpleName();

    /**
     * RecyclerView Item 视图布局类型
     *
     * @see #getItemViewType(int)
     */
    public static final int VIEW_TYPE_SECTION = R.layout.layout_order_section;
    /**
     * Each layout id doubles as a view type, so no mapping from type to layout is needed. ITEM_2
     * is used for a timing whose isMutilClose flag is set.
     */
    public static final int VIEW_TYPE_ITEM_1 = R.layout.list_item_order1;
    public static final int VIEW_TYPE_ITEM_2 = R.layout.list_item_order2;

    /**
     * Calls notifyDataSetChanged with no diff, so every visible row is rebound.
     */
    public void notifyDataSetChange() {
        this.notifyDataSetChanged();
    }

    /**
     * RecyclerView Item点击事件接口
     */
    public interface OnItemClickListener {

        void onItemClickListener(OgeLightTiming timing);
    }

    public interface OnToggleButtonClickListener {
        void onToggleButtonClickListerner(OgeLightTiming timing);
    }

    public interface OnDeleteButtonClickListener {
        void onDeleteButtonClick(OgeLightTiming timing);
    }

    private final Context mContext;
    private final SectionStateChangeListener mSectionStateChangeListener;
    /**
     * This is the caller's list itself, not a copy, so changes the caller makes to it show up
     * after a notify call. It may hold only Section and OgeLightTiming objects, because every
     * non-Section entry is cast to OgeLightTiming.
     */
    private ArrayList<Object> mDataArrayList;//用来放置RecyclerView展示的数据
    private OnItemClickListener onItemClickListener;//点击事件接口
    private OnToggleButtonClickListener toggleButtonClickListener;
    private OnDeleteButtonClickListener deleteBtnClickListener;


    private Handler handler;

    public TimingAdapter(Context context, ArrayList<Object> arrayList, OnItemClickListener itemClickListener, SectionStateChangeListener listener) {
        mContext = context;
        this.mSectionStateChangeListener = listener;
        mDataArrayList = arrayList;
        onItemClickListener = itemClickListener;
        this.handler = new Handler();
    }

    private boolean isSection(int position) {
        return mDataArrayList.get(position) instanceof Section;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // viewType is a layout id (see the constants above), so it is passed straight to inflate.
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false), viewType);
    }

    /**
     * Hour:minute formatter shared by all non-event rows. It is used only while binding, and
     * SimpleDateFormat keeps internal state between calls.
     */
    private SimpleDateFormat format1 = new SimpleDateFormat("HH:mm", Locale.getDefault());

    /**
     * Fills one timing row. It sets the toggle icon from getEnabled, chooses one of two text
     * layouts by type, then sets the click, long-click and toggle handlers. The handlers capture
     * this item, so a recycled holder acts on the item most recently bound to it.
     */
    public void dealItem(ViewHolder holder, int position) {
        final OgeLightTiming item = (OgeLightTiming) mDataArrayList.get(position);

        if (item.getEnabled())
            holder.useBtn.setImageResource(R.drawable.btn_order_time_on);
        else
            holder.useBtn.setImageResource(R.drawable.btn_order_time_off);

        //事件定时
        if (item.getType() == 1) {
            // Type 1 (event) shows its time in timeTv using a localized short-date pattern and
            // hides the effect and repeat views. Every other type uses the "2" views instead. Each
            // branch blanks the other pair so a recycled holder shows no stale text.
            holder.timeTv2.setText("");
            String timeText = new SimpleDateFormat(mContext.getResources().getString(R.string.format_event_short_date), Locale.getDefault()).format(item.getExecuteTimeDate());
            holder.timeTv.setText(timeText);
            holder.effectTypeTv.setVisibility(View.GONE);
            holder.repeatTv.setVisibility(View.GONE);
            holder.timeNameTv.setText(item.getTimingName(mContext));
            holder.timeNameTv2.setText("");


            // 自定义、 定时器等
        } else {
            // Only hour and minute are shown here; for example, an execute time of 07:30 on any
            // day prints "07:30".
            String timeText = format1.format(item.getExecuteTimeDate());
            holder.timeTv2.setText(timeText);
            holder.timeTv.setText("");
            holder.effectTypeTv.setVisibility(View.VISIBLE);
            holder.repeatTv.setVisibility(View.VISIBLE);
            holder.repeatTv.setText(item.getRepeatString(holder.effectTypeTv));
            holder.effectTypeTv.setText(item.getStyleString(holder.effectTypeTv));
            holder.timeNameTv.setText("");
            holder.timeNameTv2.setText(item.getTimingName(mContext));
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClickListener(item);
            }
        });

        // A long press opens a bottom sheet with three buttons. Index 0 only dismisses it; index 1
        // hands the item to the delete listener and then dismisses. Returning true marks the long
        // press as handled.
        holder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                final BottomPopWindow bottomPopWindow = new BottomPopWindow(mContext, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                bottomPopWindow.setBtnText(new int[]{R.string.MsgView_SheetCancel_Action, R.string.Infrared_setting_bottom, R.string.DeviceListView_ChangePic_Text});
                bottomPopWindow.setOnActionClickedListener(new BottomPopWindow.OnActionClickedListener() {
                    @Override
                    public void onActionClicked(int index) {
                        switch (index) {
                            case 0:
                                bottomPopWindow.dismiss();
                                break;
                            case 1:
                                deleteBtnClickListener.onDeleteButtonClick(item);
                                bottomPopWindow.dismiss();
                                break;

                        }

                    }
                });
                // The sheet is anchored to rl_container in the hosting Activity, so mContext must
                // be an Activity whose layout contains that id.
                bottomPopWindow.showAtLocation((View) ((Activity) mContext).findViewById(R.id.rl_container), Gravity.BOTTOM, 0, 0);


                return true;
            }
        });
        // hs_item and container are the same view (both rl_timeline_container), so this call
        // replaces the click listener set above with one that skips a null listener.
        holder.hs_item.setOnClickListener(new MyClickViewListener(item));
        holder.useBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(toggleButtonClickListener!=null){
                    toggleButtonClickListener.onToggleButtonClickListerner(item);
                }
            }
        });
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // holder.viewType was fixed when the holder was created and matches getItemViewType for
        // this position.
        switch (holder.viewType) {
            case VIEW_TYPE_SECTION:
                final Section section = (Section) mDataArrayList.get(position);
                // A section with fewer than 3 items gets no arrow and is forced to expanded. For
                // example, a 2-item section always shows both rows; from 3 items on, the arrow
                // appears and the section can be folded.
                if (section.getItemsNum() < 3){
                    holder.iv_folder_arrow.setVisibility(View.GONE);
                    section.isExpanded = true;
                } else {
                    holder.iv_folder_arrow.setVisibility(View.VISIBLE);
                }
                holder.titleSectionTextView.setText(section.getName());
                holder.iv_folder_arrow.setImageDrawable(section.isExpanded ? mContext.getResources().getDrawable(R.drawable.timing_arrow_down)
                        : mContext.getResources().getDrawable(R.drawable.timing_arrow_down));

                holder.iv_folder_arrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This only reports the flipped state. The listener decides whether to
                        // apply it and rebuild the list, so isExpanded is not changed here.
                        mSectionStateChangeListener.onSectionStateChanged(section, section.isExpanded ? false : true);
                    }
                });

                break;
            case VIEW_TYPE_ITEM_1:
                dealItem(holder, position);
                break;
            case VIEW_TYPE_ITEM_2:
                dealItem(holder, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mDataArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A section gets the header layout. A timing flagged isMutilClose gets the second item
        // layout; generateDataList sets that flag on the single row left under a folded section.
        if (isSection(position)) return VIEW_TYPE_SECTION;
        else if (((OgeLightTiming) mDataArrayList.get(position)).isMutilClose()) return VIEW_TYPE_ITEM_2;
        else return VIEW_TYPE_ITEM_1;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public OnToggleButtonClickListener getToggleButtonClickListener() {
        return toggleButtonClickListener;
    }

    public void setToggleButtonClickListener(OnToggleButtonClickListener toggleButtonClickListener) {
        this.toggleButtonClickListener = toggleButtonClickListener;
    }

    public OnDeleteButtonClickListener getDeleteBtnClickListener() {
        return deleteBtnClickListener;
    }

    public void setDeleteBtnClickListener(OnDeleteButtonClickListener deleteBtnClickListener) {
        this.deleteBtnClickListener = deleteBtnClickListener;
    }

    /**
     * Only the fields for this holder's layout kind are looked up and the rest stay null, so check
     * viewType before using them.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleSectionTextView;
        TextView typeTv, timeTv, timeTv2, effectTypeTv, repeatTv, timeNameTv, timeNameTv2;
        RelativeLayout container, outContainer;
        ImageView iv_folder_arrow;
        ImageView useBtn;
        ImageView clockIv;
        RelativeLayout hs_item;
        View view;
        ImageView lineTv;
        int viewType;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            this.view = itemView;
            if (viewType == VIEW_TYPE_ITEM_1 || viewType == VIEW_TYPE_ITEM_2) {
                timeNameTv = (TextView) itemView.findViewById(R.id.tv_timing_tag);
                timeNameTv2 = (TextView) itemView.findViewById(R.id.tv_timing_tag_2);
                outContainer = (RelativeLayout) itemView.findViewById(R.id.rl_out_container);
                container = (RelativeLayout) itemView.findViewById(R.id.rl_timeline_container);
                typeTv = (TextView) itemView.findViewById(R.id.tv_timeline_type);
                timeTv = (TextView) itemView.findViewById(R.id.tv_timeline_time);
                timeTv2 = (TextView) itemView.findViewById(R.id.tv_timeline_time_2);
                effectTypeTv = (TextView) itemView.findViewById(R.id.tv_timeline_effect_type);
                repeatTv = (TextView) itemView.findViewById(R.id.tv_timeline_repeat);
                useBtn = (ImageView) itemView.findViewById(R.id.btn_timeline_used);
                hs_item =(RelativeLayout)itemView.findViewById(R.id.rl_timeline_container);
            } else {
                titleSectionTextView = (TextView) itemView.findViewById(R.id.text_section_title);
                iv_folder_arrow = (ImageView) itemView.findViewById(R.id.iv_folder_arrow);
            }
        }
    }

    /**
     * Keeps the item it was built with, so a tap reports that row's timing. It does nothing when
     * no item listener is set.
     */
    private class MyClickViewListener implements View.OnClickListener {
        private OgeLightTiming item;
        public MyClickViewListener(OgeLightTiming item){
            this.item=item;
        }
        @Override
        public void onClick(View v) {
            if(onItemClickListener!=null){
                onItemClickListener.onItemClickListener(item);
            }
        }
    }

}
