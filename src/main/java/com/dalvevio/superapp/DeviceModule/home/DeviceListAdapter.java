/*
 * Binds a flat list of device models to rows showing an icon, name, state, signal, and either a
 * switch icon or a checkbox. In checkable mode, tapping a row flips the model's checked flag and
 * redraws the list. Otherwise row taps go to ItemClickedListener and switch taps go to
 * SwitchClickedListener; long presses go to ItemLongClickedListener in both modes. Virtual devices
 * hide state, signal, switch and checkbox, and show a virtual label instead. The list is held by
 * reference, and setDeviceModels swaps it without notifying.
 */
package com.dalvevio.superapp.DeviceModule.home;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.superapp.R;

import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.ViewHolder> {

    private static final String TAG = "DeviceListAdapter";
    private Context mContext;
    private List<OgeCommonDeviceModel> mDeviceModels;
    private ItemClickedListener mListener;
    private SwitchClickedListener mSwitchClickedListener;
    private ItemLongClickedListener mItemLongClickedListener;
    /**
     * Set only at construction; it puts every row in checkbox mode instead of switch mode.
     */
    private boolean isCheckable = false;
    /**
     * Hides the switch icon only in non-checkable mode, and a change shows up on the next bind.
     */
    private boolean switchVisiable = true;
    private Handler mHandler;

    public boolean isSwitchVisiable() {
        return switchVisiable;
    }

    public void setSwitchVisiable(boolean switchVisiable) {
        this.switchVisiable = switchVisiable;
    }

    public DeviceListAdapter(Context context, List<OgeCommonDeviceModel> list, ItemClickedListener listener) {
        // This constructor defaults to non-checkable mode.
        this(context, list, listener, false);
    }

    public DeviceListAdapter(Context context, List<OgeCommonDeviceModel> list, ItemClickedListener listener, boolean isCheckable) {
        mContext = context;
        mDeviceModels = list;
        mListener = listener;
        this.isCheckable = isCheckable;
    }


    public void setDeviceModels(List<OgeCommonDeviceModel> deviceModels) {
        mDeviceModels = deviceModels;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout resource ID returned by getItemViewType, so it is inflated
        // directly. The row takes its layout params from parent but is not attached to it here.
        View view = LayoutInflater.from(mContext).inflate(viewType, parent, false);
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The model is captured once per bind, so every listener below reports the item shown at
        // bind time.
        final OgeCommonDeviceModel item = mDeviceModels.get(position);

        boolean isSwitch = item instanceof OgeSwitchModel;

        Glide.with(mContext).load(item.getDeviceIconUri()).error(R.drawable.loading_fail_icon).into(holder.mIvDevice);
        holder.mDeviceName.setText(item.getDeviceName());

        // Virtual rows skip the state text and signal icon; those views are hidden further down,
        // so any text left from a recycled row stays hidden.
        if (!item.isVirtualDevice()) {
            holder.mDeviceState.setText(item.getDeviceStateString());
            holder.mIvSignal.setImageResource(item.getSignalIcon());
        }

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling the flag on the model itself keeps the selection across rebinds and
                // lets callers read it back through getDeviceModels.
                if (isCheckable) {
                    item.setChecked(!item.isChecked());
                    notifyDataSetChanged();
                } else {
                    if (mListener != null) {
                        mListener.onDeviceItemClicked(item);
                    }
                }

            }
        });
        holder.view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The handler returns true only when a listener took the press, so otherwise the
                // system goes on with its default handling.
                if (mItemLongClickedListener != null) {
                    mItemLongClickedListener.onDeviceItemLongClicked(item);
                    return true;
                }
                return false;
            }
        });
        // In checkable mode the switch icon is neither updated nor wired, since it is hidden
        // below.
        if (isCheckable) {
            holder.mCheckBox.setChecked(item.isChecked());
        } else if (item.getDeviceMainType() != 2) {

            // Online state 2 always shows the off icon, whatever the switch state is.
            if (item.getOnLineState() == 2) {
                holder.mIvMore.setImageResource(R.drawable.s_btn_off);
            } else {
                holder.mIvMore.setImageResource(item.isSwitchState() ? R.drawable.s_btn_on : R.drawable.s_btn_off);
            }
            holder.mIvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSwitchClickedListener != null) {
                        mSwitchClickedListener.onSwitchClicked(item);
                    }
                }
            });
        }


        holder.mDeviceState.setVisibility(item.isVirtualDevice() ? View.GONE : View.VISIBLE);
        holder.mIvSignal.setVisibility(item.isVirtualDevice() ? View.GONE : View.VISIBLE);
        holder.mDeviceState.setVisibility(item.isVirtualDevice() ? View.GONE : View.VISIBLE);
        holder.mIvSignal.setVisibility(item.isVirtualDevice() ? View.GONE : View.VISIBLE);

        holder.mTvVirtual.setVisibility(item.isVirtualDevice() ? View.VISIBLE : View.GONE);

        // Virtual rows hide both controls. Otherwise checkable mode shows only the checkbox, and
        // non-checkable mode shows the switch only when switchVisiable is set and the main type is
        // not 2.
        if (item.isVirtualDevice()) {
            holder.mIvMore.setVisibility(View.GONE);
            holder.mCheckBox.setVisibility(View.GONE);
        } else {
            if (!isCheckable) {
                if (switchVisiable) {
                    if (item.getDeviceMainType() != 2) {
                        holder.mIvMore.setVisibility(View.VISIBLE);
                    } else {
                        holder.mIvMore.setVisibility(View.GONE);
                    }
                } else {
                    holder.mIvMore.setVisibility(View.GONE);
                }

                holder.mCheckBox.setVisibility(View.GONE);
            } else {
                holder.mIvMore.setVisibility(View.GONE);
                holder.mCheckBox.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDeviceModels.size();
    }

    public List<OgeCommonDeviceModel> getDeviceModels() {
        // Returns the same list the adapter binds from, so checked flags set by row taps can be
        // read from it.
        return mDeviceModels;
    }

    /**
     * Every view is looked up once per created holder; an ID missing from the layout leaves a null
     * field.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {

        int viewType;
        View view;
        ImageView mIvDevice;
        TextView mDeviceName;
        TextView mDeviceState;
        TextView mTvVirtual;
        TextView mLine;
        ImageView mIvSignal;
        ImageView mIvMore;
        CheckBox mCheckBox;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            view = itemView;
            mIvDevice = (ImageView) itemView.findViewById(R.id.iv_device);
            mDeviceName = (TextView) itemView.findViewById(R.id.tv_device_name);
            mDeviceState = (TextView) itemView.findViewById(R.id.tv_device_state);
            mTvVirtual = (TextView) itemView.findViewById(R.id.tv_virtual);
            mLine = (TextView) itemView.findViewById(R.id.tv_line);
            mIvSignal = (ImageView) itemView.findViewById(R.id.iv_device_signal);
            mIvMore = (ImageView) itemView.findViewById(R.id.iv_more);
            mCheckBox = (CheckBox) itemView.findViewById(R.id.checkbox);
        }
    }

    public void setSwitchClickedListener(SwitchClickedListener switchClickedListener) {
        mSwitchClickedListener = switchClickedListener;
    }

    public void setItemLongClickedListener(ItemLongClickedListener longClickedListener) {
        mItemLongClickedListener = longClickedListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position uses list_item_device, and the layout resource ID doubles as the view
        // type passed to onCreateViewHolder.
        return R.layout.list_item_device;
    }

    public interface ItemClickedListener {
        void onDeviceItemClicked(OgeCommonDeviceModel commonModel);
    }

    public interface SwitchClickedListener {
        void onSwitchClicked(OgeCommonDeviceModel commonModel);
    }

    public interface ItemLongClickedListener {
        void onDeviceItemLongClicked(OgeCommonDeviceModel commonModel);
    }

}
