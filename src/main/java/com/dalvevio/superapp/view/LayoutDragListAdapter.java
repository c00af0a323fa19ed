/*
 * Adapter for a drag-sortable list of layout entries. Row 0 is fixed: it has its own view type and
 * layout, and `exchange` refuses to move it. `exchange` reorders the shared list in place and
 * refreshes the list only when something changed. `getData` returns that same list, so callers see
 * the new order.
 */
package com.dalvevio.superapp.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvevio.data.bean.LayoutItemsBean;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.superapp.R;

import java.util.Collections;
import java.util.List;

/**
 * 拖动排序的布局
 */
public class LayoutDragListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * 保存所有的model，包括所有的布局
	 */
	private List<LayoutItemsBean> mItemsBeanList;


	/**
	 * 普通item布局，除去分类标签布局
	 */
	public static final int TYPE_TAG_ALL = 0;
	/**
	 * 分类标签布局
	 */
	public static final int TYPE_TAG_OTHER = 1;

	private OgeCommonDeviceModel mDeviceModel;


	private class ViewHolder {
		public TextView mName;
	}


	public LayoutDragListAdapter(Context context, List<LayoutItemsBean> itemsBeanList,OgeCommonDeviceModel deviceModel) {
		this.mContext = context;
		this.mItemsBeanList = itemsBeanList;
		this.mDeviceModel = deviceModel;
	}

	/**
	 * Index 0 maps to null, so `exchange` returns false for any swap involving the first row. Any
	 * other index goes straight to `get`, which throws when it is out of range.
	 */
	private LayoutItemsBean getPlugin(int index) {
		if (index == 0) {
			return null;
		} else {
			return mItemsBeanList.get(index);
		}
	}

	public List<LayoutItemsBean> getData() {
		return mItemsBeanList;
	}

	public boolean exchange(int startIndex, int endIndex) {
		boolean isSuccess = false;
		//取出两个position位置的模板
		LayoutItemsBean startItem = getPlugin(startIndex);
		LayoutItemsBean endItem = getPlugin(endIndex);
		if (startItem != null && endItem != null) {
			//取出这两个模板在手机缓存列表中的位置
			int startIndexA = mItemsBeanList.indexOf(startItem);
			int endIndexA = mItemsBeanList.indexOf(endItem);

			if (startIndexA != -1 && endIndexA != -1) {
				// Example: swapping positions 2 and 4 of `[h, a, b, c, d]` gives `[h, a, d, c,
				// b]`.
				Collections.swap(mItemsBeanList, startIndexA, endIndexA);
				isSuccess = true;
			}

			//否则的话说明两者有一个或两者都未进行默认排序
			if (!isSuccess && startIndexA == -1 && endIndexA != -1) {

				//进入方法，意味着该模板肯定进过在这一行，所以必须要找到该值的位置，否则出错
				startIndexA = mItemsBeanList.indexOf(startItem);

				if (startIndexA != -1 && endIndexA != -1) {
					mItemsBeanList.remove(startIndexA);
					mItemsBeanList.add(startIndexA, endItem);
					mItemsBeanList.remove(endIndexA);
					mItemsBeanList.add(endIndexA, startItem);
					isSuccess = true;
				}
			}
			// Only a successful reorder triggers a redraw; a refused swap leaves the view alone.
			if (isSuccess) {
				notifyDataSetChanged();
			}
			return isSuccess;
		} else {
			return false;
		}
	}

	@Override
	public int getCount() {
		return mItemsBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Only position 0 gets type 0; every other row gets type 1.
	 */
	@Override
	public int getItemViewType(int position) {
		if(position == 0){
			return TYPE_TAG_ALL;
		}else {
			return TYPE_TAG_OTHER;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must match the number of distinct values from `getItemViewType`. The `ListView` then
		// recycles each row only into a position of the same type.
		return 2;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder menuHolder;
		int viewType = getItemViewType(position);
		if (convertView == null) {
			menuHolder = new ViewHolder();
			// The layout follows the row type. Both layouts must contain `tv_name`, because the
			// holder binds it for either type.
			switch (viewType) {
				case TYPE_TAG_ALL:
					convertView = View
							.inflate(mContext, R.layout.list_item_layout_order, null);
					break;
				case TYPE_TAG_OTHER:
					convertView = View.inflate(mContext, R.layout.list_item_layout_other, null);
					break;
			}
			menuHolder.mName = (TextView) convertView.findViewById(R.id.tv_name);

			convertView.setTag(menuHolder);
		} else {
			menuHolder = (ViewHolder) convertView.getTag();
		}
		String realName = mItemsBeanList.get(position).getLayoutName();


		menuHolder.mName.setText(realName);
		((ViewGroup) convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		return convertView;
	}
}
