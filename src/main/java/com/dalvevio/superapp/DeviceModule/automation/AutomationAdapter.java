/*
 * Binds a list of automation models to list rows showing the automation name, a strip of device
 * icons and an on/off switch. getView reuses recycled rows through a view holder, rebuilds the
 * icon strip from the SDK's device lookup, and sends a switch tap to the SDK using a flipped copy
 * of the model. The shared model changes only in the success handler, and the list redraws
 * afterwards.
 */
package com.dalvevio.superapp.DeviceModule.automation;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.ScreenUtils;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeAutomationModel;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.superapp.R;

import java.util.List;

public class AutomationAdapter extends BaseAdapter {
    private final static String TAG = "AutomationAdapter";
    Context mContext;
    /**
     * The caller's list is held by reference, not copied, so the caller's changes and clearData
     * both act on the same list the adapter shows.
     */
    List<OgeAutomationModel> models;

    public AutomationAdapter(Context context, List<OgeAutomationModel> models) {
        this.mContext = context;
        this.models = models;
    }

    public List<OgeAutomationModel> getModels() {
        return models;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the list view to
     * pick up the new rows.
     */
    public void setModels(List<OgeAutomationModel> models) {
        this.models = models;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public OgeAutomationModel getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the automation's own ID, so an item keeps its ID when its position changes.
        return models.get(position).getAutomationID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // With no recycled row a new one is inflated and its holder stored as the tag; otherwise
        // the stored holder avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_automation, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OgeAutomationModel model = getItem(position);
        holder.mTvName.setText(model.getName());
        // A recycled row still holds the icons of the automation it showed before, so the strip is
        // emptied before new icons are added.
        holder.mLlPicContainer.removeAllViews();
        // 根据模型的 MainDeviceID 从用户的设备列表中查询对应设备的头像对象
        try {
            // 查询设备头像
            OgeCommonDeviceModel findDeviceModel = SeeTimeSmartSDK.getInstance().findDeviceModel(model.getMainDeviceID());
            if (findDeviceModel != null) {
                // 在容器中生成一个头像
                ImageView mImageView = new ImageView(mContext);
                Glide.with(mContext).load(findDeviceModel.getDeviceIconUri()).error(R.drawable.loading_fail_icon).into(mImageView);
                mImageView.setLayoutParams(this.generateLayoutParams());
                holder.mLlPicContainer.addView(mImageView);

            } else {
                // 在容器中生成一个头像（载入失败的头像）
                ImageView mImageView = new ImageView(mContext);
                mImageView.setImageResource(R.drawable.loading_fail_icon);
                mImageView.setLayoutParams(this.generateLayoutParams());
                holder.mLlPicContainer.addView(mImageView);
            }

            // When task IDs are present, an arrow and the first task device's icon follow the main
            // icon, so a row shows either one icon or three.
            if (!TextUtils.isEmpty(model.getTaskDIDs())) {
                //这里的箭头表示  一个开关只有关联了 另外一个设备 才要显示箭头
                ImageView mImageView = new ImageView(mContext);
                mImageView.setImageResource(R.drawable.s_lianjie);
                mImageView.setLayoutParams(this.generateLayoutParams());
                holder.mLlPicContainer.addView(mImageView);

                // Only the first comma-separated ID is looked up: for "12,15" device 12's icon is
                // shown. If that ID is not a number, parseInt throws and the catch below swallows
                // it, leaving the main icon and arrow with no task icon.
                String[] taskDids = model.getTaskDIDs().split(",");

                    // 查询第一个任务设备的头像
                    OgeCommonDeviceModel findDeviceModelTask = SeeTimeSmartSDK.getInstance().findDeviceModel(Integer.parseInt(taskDids[0]));
                    if (findDeviceModelTask != null) {
                        // 在容器中生成一个头像
                        ImageView mImageViewTask = new ImageView(mContext);
                        mImageViewTask.setLayoutParams(this.generateLayoutParams());
                        holder.mLlPicContainer.addView(mImageViewTask);
                        Glide.with(mContext).load(findDeviceModelTask.getDeviceIconUri())
                                .error(R.drawable.loading_fail_icon).into(mImageViewTask);
                    } else {
                        // 在容器中生成一个头像（载入失败的头像）
                        ImageView mImageViewTask = new ImageView(mContext);
                        mImageViewTask.setImageResource(R.drawable.loading_fail_icon);
                        mImageViewTask.setLayoutParams(this.generateLayoutParams());
                        holder.mLlPicContainer.addView(mImageViewTask);
                    }
                }
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.iv_enable.setImageResource(model.isEnable() ? R.drawable.fish_on : R.drawable.fish_off);
        holder.iv_enable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 切换启用状态，成功后才更新模型
                OgeAutomationModel clone = model.clone();
                clone.setEnable(!model.isEnable());
                // If the main device is not found, the user gets an error toast and no request is
                // sent.
                OgeCommonDeviceModel deviceModel = OgeCommonDeviceModel.findByDid(model.getMainDeviceID());
                if (deviceModel == null) {
                    Toast.makeText(mContext, R.string.Show_msg_op_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                SeeTimeSmartSDK.setAutomationEnable(deviceModel, clone, new DefaultResponseCallback() {
                    @Override
                    public void before(IRequest request) {
                        super.before(request);
                    }

                    @Override
                    public void error(IRequest request, IResponse response) {
                        super.error(request, response);
                    }

                    @Override
                    public void timeout(IRequest request) {
                        super.timeout(request);
                    }

                    @Override
                    public void success(IRequest request, IResponse response) {
                        super.success(request, response);
                        model.setEnable(clone.isEnable());

                    }

                    @Override
                    public void after(IRequest request) {
                        super.after(request);
                        // Rebinds the rows so the switch image, chosen from model.isEnable() in
                        // getView, shows the model's current state.
                        notifyDataSetChanged();
                    }
                });
            }
        });
        return convertView;
    }

    public LinearLayout.LayoutParams generateLayoutParams() {
        // 按照指定的宽高创建布局参数对象
        LinearLayout.LayoutParams generateLayoutParams = new LinearLayout.LayoutParams(ScreenUtils.dip2px(mContext, 50.0F), ScreenUtils.dip2px(mContext, 50.0F));
        int marginValue = ScreenUtils.dip2px(mContext, 8.0F);
        // 指定它的外边距
        generateLayoutParams.setMargins(marginValue, 0, marginValue, 0);
        return generateLayoutParams;
    }

    static class ViewHolder {
        TextView mTvName;
        ImageView iv_enable;
        LinearLayout mLlPicContainer;

        ViewHolder(View view) {
            mTvName = (TextView) view.findViewById(R.id.tv_name);
            iv_enable = (ImageView) view.findViewById(R.id.iv_enable);
            mLlPicContainer = (LinearLayout) view.findViewById(R.id.ll_pic_container);
        }

    }


    public void clearData() {
        // Empties the caller's own list and does not notify the view.
        models.clear();
    }
}
