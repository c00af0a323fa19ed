/*
 * Adapts a list of user groups, each holding device models, to an expandable list: groups are
 * parent rows and their devices are child rows. Group rows show the name with a device count, an
 * expand arrow and a group switch. Child rows show an icon, name, state, signal, a Bluetooth
 * indicator and a per-device switch. The Bluetooth indicator comes from a list of Bluetooth names
 * that the caller shares with this adapter; addBluetoothDevices and clearBluetoothDevices change
 * that list and redraw, and getChildView also adds to it. Taps on either kind of switch are
 * forwarded to the OnItemSwitchClickListener, if one is set.
 */
package com.dalvevio.superapp.DeviceModule.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeLightModel;
import com.dalvevio.data.model.OgeUserGroupModel;
import com.dalvevio.superapp.R;

import java.util.List;

public class DeviceGroupListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<OgeUserGroupModel> mModelList;
    /**
     * Child rows match a device to a name in this list by their last four characters. The list is
     * held by reference and grows through addBluetoothDevices and inside getChildView, so it must
     * be mutable.
     */
    private List<String> mBluetoothDevices;
    private OnItemSwitchClickListener mOnItemSwitchClickListener;

    public OnItemSwitchClickListener getOnItemSwitchClickListener() {
        return mOnItemSwitchClickListener;
    }

    public void setOnItemSwitchClickListener(OnItemSwitchClickListener onItemSwitchClickListener) {
        mOnItemSwitchClickListener = onItemSwitchClickListener;
    }

    public DeviceGroupListAdapter(Context context, List<OgeUserGroupModel> modelList, List<String> bluetoothDevices) {
        mContext = context;
        mModelList = modelList;
        mBluetoothDevices = bluetoothDevices;
    }

    @Override
    public int getGroupCount() {
        return mModelList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A bad group index or a null device list makes this throw; the exception is caught and 0
        // is returned.
        try {
            return mModelList.get(groupPosition).getDeviceModels().size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public OgeUserGroupModel getGroup(int groupPosition) {
        // A bad index returns null instead of throwing; getGroupView relies on its own try block
        // to get past that.
        try {
            return mModelList.get(groupPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public OgeCommonDeviceModel getChild(int groupPosition, int childPosition) {
        try {
            // The device list element is cast to OgeCommonDeviceModel; a bad position or a failed
            // cast yields null instead of an exception.
            return (OgeCommonDeviceModel) ((mModelList.get(groupPosition)).getDeviceModels()).get(childPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // IDs are plain positions, which is why hasStableIds reports false: an item's ID changes
        // whenever the list is reordered.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        try {
            final OgeUserGroupModel model = getGroup(groupPosition);
            GroupHolder holder = null;
            // A recycled row reuses the holder stored in its tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.expendlist_group, null);
                holder = new GroupHolder();
                holder.mIvGroup = (ImageView) convertView.findViewById(R.id.iv_group);
                holder.mTvGroupName = (TextView) convertView.findViewById(R.id.tv_group_name);
                holder.mIvSwitch = (ImageView) convertView.findViewById(R.id.iv_group_kaiguan);
                holder.mIvArrow = (ImageView) convertView.findViewById(R.id.icon_arrow);
                holder.mLineChild = (TextView) convertView.findViewById(R.id.tv_line_child);
                holder.mLineGroup = (TextView) convertView.findViewById(R.id.tv_line_group);
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }

            final String groupName = model.getGroupName();

            // Group ID 0 shows the "no group" string in place of its name, then the device count,
            // so a group named Kitchen with three devices reads "Kitchen (3)".
            holder.mTvGroupName.setText((model.getGroupId() == 0 ? (mContext.getString(R.string.Home_device_no_group)) : groupName) + " (" + model.getDeviceModels().size() + ")");
            // An expanded group shows the child divider and a collapsed one shows the group
            // divider, so exactly one of the two lines is visible.
            holder.mLineChild.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            holder.mLineGroup.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
            holder.mIvArrow.setImageResource(isExpanded ? R.drawable.icon_group_t_down : R.drawable.icon_group_t_right);
            holder.mIvSwitch.setImageResource(model.getSwitchState() ? R.drawable.select_group_open : R.drawable.select_group_close);
            // The click listener is set again on every bind, so a recycled row reports the model
            // it currently shows and not the one it was created for.
            holder.mIvSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemSwitchClickListener != null) {
                        mOnItemSwitchClickListener.onGroupSwitchClicked(model);
                    }
                }
            });
        } catch (Exception e) {
            // Any failure while binding, including a null group from getGroup, is logged, and the
            // possibly half-filled view is still returned.
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final OgeCommonDeviceModel item = getChild(groupPosition, childPosition);
        ItemHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.expendlist_child, null);
            holder = new ItemHolder();
            holder.mIvDevice = (ImageView) convertView.findViewById(R.id.iv_device);
            holder.mDeviceName = (TextView) convertView.findViewById(R.id.tv_device_name);
            holder.mDeviceState = (TextView) convertView.findViewById(R.id.tv_device_state);

            holder.mLineChild = (TextView) convertView.findViewById(R.id.tv_line_child);
            holder.mLineGroup = (TextView) convertView.findViewById(R.id.tv_line_group);
            holder.mIvSignal = (ImageView) convertView.findViewById(R.id.iv_device_signal);
            holder.mIvBLE = (ImageView) convertView.findViewById(R.id.iv_device_ble);
            holder.mIvMore = (ImageView) convertView.findViewById(R.id.iv_more);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        // Glide loads the icon asynchronously and shows loading_fail_icon if the URI cannot be
        // loaded.
        Glide.with(mContext).load(item.getDeviceIconUri()).error(R.drawable.loading_fail_icon).into(holder.mIvDevice);
        holder.mDeviceName.setText(item.getDeviceName());

        holder.mDeviceState.setText(item.getDeviceStateString());
        holder.mIvSignal.setImageResource(item.getSignalIcon());

        // The last child of a group shows the group divider and the other children show the child
        // divider, matching the expanded or collapsed rule used for group rows.
        holder.mLineChild.setVisibility(isLastChild ? View.GONE : View.VISIBLE);
        holder.mLineGroup.setVisibility(isLastChild ? View.VISIBLE : View.GONE);
        // Only main type 5 gets the Bluetooth indicator; every other type hides it.
        if (item.getDeviceMainType() == 5) {
            try {
                String bleName = item.getBLEName();
                String deviceId = String.valueOf(item.getDeviceID());
                // The device's own Bluetooth name is added to the shared list while it is bound,
                // without a redraw, so from then on its suffix can match in the loop below.
                if (!mBluetoothDevices.contains(bleName) && !TextUtils.isEmpty(bleName)) {
                    mBluetoothDevices.add(bleName);
                }
                if (mBluetoothDevices != null && mBluetoothDevices.size() > 0) {
                    for (int j = 0; j < mBluetoothDevices.size(); j++) {
                        // For example, ID 10026789 gives "6789", which matches a listed name
                        // "LAMP6789". A name or ID shorter than four characters makes substring
                        // throw; the catch below swallows that and leaves the icon as it was.
                        String cName = mBluetoothDevices.get(j);
                        // a Bluetooth name belongs to the device when their last four characters match
                        if (cName.substring(cName.length() - 4, cName.length()).equals(deviceId.substring(deviceId.length() - 4, deviceId.length()))) {
                            // A matching entry only makes the icon visible. The online icon and
                            // the Bluetooth state text are set only when the device's own bleName
                            // also ends in the ID's last four characters; otherwise the offline
                            // icon is shown.
                            holder.mIvBLE.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(bleName)) {
                                holder.mIvBLE.setImageResource(R.drawable.icon_bluetooth_offline);
                                String dName = bleName.substring(bleName.length() - 4, bleName.length());
                                if (dName.equals(deviceId.substring(deviceId.length() - 4, deviceId.length()))) {
                                    holder.mDeviceState.setText(R.string.BLE_ConfigView_Bluetooth);
                                    holder.mIvBLE.setImageResource(R.drawable.icon_bluetooth_online);
                                } else {
                                    holder.mIvBLE.setImageResource(R.drawable.icon_bluetooth_offline);
                                }
                            } else {
                                holder.mIvBLE.setImageResource(R.drawable.icon_bluetooth_offline);
                            }
                            // The first matching entry decides the icon, and later entries are not
                            // examined.
                            break;
                        }
                    }
                } else {
                    holder.mIvBLE.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder.mIvBLE.setVisibility(View.GONE);
        }

        // Main type 2 rows get no switch icon.
        if (item.getDeviceMainType() != 2) {

            holder.mIvMore.setVisibility(View.VISIBLE);

            // For lights whose product attribute byte 4 equals 4, the switch reflects the
            // individual bulbs. Byte 2, read unsigned as 0–255, gives the bulb count that
            // isSubSwitchOn checks.
            if (item instanceof OgeLightModel && item.getProductAttribute()[4] == 4) {
                int bulbCount = item.getProductAttribute()[2] & 0xff;
                byte[] rgbwt = ((OgeLightModel) item).getRGBWT();
                holder.mIvMore.setImageResource(isSubSwitchOn(bulbCount, rgbwt) ? R.drawable.select_child_open : R.drawable.select_child_close);
            } else {
                // When the online state is 2 and the device is not online over Bluetooth, a
                // pressed icon replaces the on/off image.
                if (item.getOnLineState() == 2 && !item.isBleOnLine()) {
                    holder.mIvMore.setImageResource(R.drawable.icon_child_press);
                } else {
                    if (item.isSwitchState()) {
                        holder.mIvMore.setImageResource(R.drawable.select_child_open);
                    } else {
                        holder.mIvMore.setImageResource(R.drawable.select_child_close);
                    }
                }
            }

            holder.mIvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemSwitchClickListener != null) {
                        mOnItemSwitchClickListener.onChildSwitchClicked(item);
                    }

                }
            });
        } else {
            holder.mIvMore.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * Replaces the group list without notifying, so the caller must call notifyDataSetChanged for
     * the list to redraw.
     */
    public void setGroupModel(List<OgeUserGroupModel> list) {
        mModelList = list;
    }



    public void addBluetoothDevices(String name) {
        // Adds a name at most once, and redraws only when the list actually changed.
        if (!mBluetoothDevices.contains(name)) {
            mBluetoothDevices.add(name);
            notifyDataSetChanged();
        }
    }

    public void clearBluetoothDevices() {
        if (mBluetoothDevices != null) {
            mBluetoothDevices.clear();
            notifyDataSetChanged();
        }
    }

    class ItemHolder {
        ImageView mIvDevice;
        TextView mDeviceName;
        TextView mDeviceState;
        TextView mLineChild;
        TextView mLineGroup;
        ImageView mIvSignal;
        ImageView mIvBLE;
        ImageView mIvMore;
    }

    class GroupHolder {
        ImageView mIvGroup;
        TextView mTvGroupName;
        ImageView mIvArrow;
        ImageView mIvSwitch;
        TextView mLineChild;
        TextView mLineGroup;
    }

    /**
     * The group switch reports its group model and each child switch reports its device model.
     */
    public interface OnItemSwitchClickListener {
        void onChildSwitchClicked(OgeCommonDeviceModel commonModel);

        void onGroupSwitchClicked(OgeUserGroupModel model);
    }

    /**
     * Returns true when any of the first bulbCount bytes of rgbwt equals 1. For example, bulbCount
     * 3 with rgbwt {0, 1, 0, ...} gives true, and bulbCount 0 gives false. A bulb count larger
     * than the array makes indexing throw; that is caught and gives false unless a 1 was already
     * found.
     */
    private boolean isSubSwitchOn(int bulbCount, byte[] rgbwt) {
        try {
            for (int i = 0; i < bulbCount; i++) {
                if (rgbwt[i] == 1) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
