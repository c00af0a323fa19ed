/*
 * Groups light timings by type into named sections, sorts each group and flattens the result into
 * the list that TimingAdapter displays. refresh replaces all sections and redraws. addSection,
 * addItem and removeItem only edit the maps, so the caller must then call notifyDataSetChanged,
 * which rebuilds mDataArrayList from mSectionDataMap and notifies the adapter. mSectionMap finds a
 * Section by name, while the LinkedHashMap keeps sections in insertion order: event, sleep, then
 * timing after refresh. As the adapter's SectionStateChangeListener, it stores a section's new
 * fold state and rebuilds the list.
 */
package com.dalvevio.superapp.ControlModule.light.timing;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalvevio.common.L;
import com.dalvevio.data.model.OgeLightTiming;
import com.dalvevio.superapp.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 负责将定时加入到RecyclerView中显示，以及按照定时类型分组展示
 */
public class TimingAdapterHelper implements SectionStateChangeListener {
    public static final String TAG = TimingAdapterHelper.class.getSimpleName();
    private LinkedHashMap<Section, ArrayList<OgeLightTiming>> mSectionDataMap = new LinkedHashMap<>();
    /**
     * This is the same list object the adapter reads. It is only cleared and refilled, never
     * replaced, so the adapter always sees the current contents.
     */
    private ArrayList<Object> mDataArrayList = new ArrayList<>();
    private Context mContext;
    private TimingAdapter mTimingAdapter;
    RecyclerView mRecyclerView;
    /**
     * Finds a Section by name. addItem and the named removeItem throw NullPointerException for a
     * name that was never added.
     */
    private HashMap<String, Section> mSectionMap = new HashMap<>();

    //recycle view  添加item的分割线
    public class SpaceItemDecoration  extends RecyclerView.ItemDecoration {
        private  int space;
        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every row except the first gets space pixels above it. For example, space 10 leaves
            // 10px gaps between rows and none above the top row.
            if(parent.getChildPosition(view)!=0) {
                outRect.top = space;
            }
        }
    }

    /**
     * 构造方法
     *
     * @param recyclerView
     * @param listener
     */
    public TimingAdapterHelper(Context mContext, RecyclerView recyclerView, TimingAdapter.OnItemClickListener listener,  final TimingAdapter.OnToggleButtonClickListener listener1,TimingAdapter.OnDeleteButtonClickListener listener2) {
        this.mContext = mContext;
        LinearLayoutManager layoutManager;
        layoutManager = new  LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // Passing this as the SectionStateChangeListener routes arrow taps back to
        // onSectionStateChanged.
        mTimingAdapter = new TimingAdapter(mContext, mDataArrayList, listener, this);
        mTimingAdapter.setDeleteBtnClickListener(listener2);
        mTimingAdapter.setToggleButtonClickListener(listener1);
        recyclerView.setAdapter(mTimingAdapter);
        // Keeps up to 8 spare holders of each timing layout for reuse.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(TimingAdapter.VIEW_TYPE_ITEM_1,8);
        recyclerView.getRecycledViewPool().setMaxRecycledViews(TimingAdapter.VIEW_TYPE_ITEM_2,8);
        mRecyclerView = recyclerView;
    }

    /**
     * Call this after any section change. It flattens mSectionDataMap into mDataArrayList first,
     * then tells the adapter.
     */
    public void notifyDataSetChanged() {
        generateDataList();
        mTimingAdapter.notifyDataSetChanged();//通知视图更新数据
    }

    /**
     * 添加一个模块
     *
     * @param sectionName  模块名称
     * @param timingArrayList 模块名称下的数据列表
     */
    public void addSection(String sectionName, ArrayList<OgeLightTiming> timingArrayList) {
        Section section = new Section(sectionName);
        mSectionMap.put(sectionName, section);
        // The count is copied at this point and afterwards is updated only by addItem and
        // removeItem. The adapter uses it to decide whether the section gets an arrow.
        section.setItemsNum(timingArrayList.size());
        mSectionDataMap.put(section, timingArrayList);
    }

    public void addItem(String sectionName, OgeLightTiming timing) {
        mSectionDataMap.get(mSectionMap.get(sectionName)).add(timing);
        mSectionMap.get(sectionName).addItemsNum();
    }

    public void removeItem(String sectionName, OgeLightTiming timing) {
        if (mSectionDataMap != null && mSectionMap != null) {
            mSectionDataMap.get(mSectionMap.get(sectionName)).remove(timing);
            mSectionMap.get(sectionName).decreaseItemsNum();
            // When the count reaches 0 the section is dropped; for example, removing the last
            // sleep timing also removes the sleep header.
            if (mSectionMap.get(sectionName).getItemsNum() == 0) {
                removeSection(mSectionMap.get(sectionName).getName());
            }
        }
    }

    public void removeItem(OgeLightTiming timing) {
        // Types 1, 2 and 3 map to the same event, sleep and timing section names that refresh
        // uses. Any other type is ignored.
        if (timing.getType() == 1) {
            removeItem(mContext.getString(R.string.Light_Timer_Event), timing);
        } else if (timing.getType() == 2) {
            removeItem(mContext.getString(R.string.Light_Timer_Sleep), timing);
        } else if (timing.getType() == 3) {
            removeItem(mContext.getString(R.string.Light_Timer_Timing), timing);
        }
    }

    public void removeSection(String sectionName) {
        mSectionDataMap.remove(mSectionMap.get(sectionName));
        mSectionMap.remove(sectionName);
    }

    public void refresh(List<OgeLightTiming> ogeCommandTimings) {
        // An empty input clears the section data and redraws an empty list.
        if (ogeCommandTimings.size() == 0) {
            L.i(TAG,"定时的数量==0");
            mSectionDataMap.clear();
            notifyDataSetChanged();
            return;
        }
        ArrayList<OgeLightTiming> eventlist = new ArrayList<>();
        ArrayList<OgeLightTiming> sleeplist = new ArrayList<>();
        ArrayList<OgeLightTiming> customlist = new ArrayList<>();

        // 按定时类型分开展示
        for (int i = 0; i < ogeCommandTimings.size(); i++) {
            // Timings with a type other than 1, 2 or 3 are dropped and never shown.
            if (ogeCommandTimings.get(i).getType() == 1) {
                eventlist.add(ogeCommandTimings.get(i));
            }
            else if (ogeCommandTimings.get(i).getType() == 2) {
                sleeplist.add(ogeCommandTimings.get(i));
            }
            else if (ogeCommandTimings.get(i).getType() == 3) {
                customlist.add(ogeCommandTimings.get(i));
            }
        }

        // 排序
        sortAll(eventlist, sleeplist, customlist);
        // Old sections are cleared only after sorting, then rebuilt in the fixed order event,
        // sleep, timing, skipping empty groups. New Section objects are created, so an earlier
        // fold state is not carried over.
        mSectionDataMap.clear();
        mSectionMap.clear();
        if (eventlist.size() != 0) {
            addSection(mContext.getString(R.string.Light_Timer_Event), eventlist);
        }
        if (sleeplist.size() != 0) {
            addSection(mContext.getString(R.string.Light_Timer_Sleep), sleeplist);
        }
        if (customlist.size() != 0) {
            addSection(mContext.getString(R.string.Light_Timer_Timing), customlist);
        }
        notifyDataSetChanged();
    }

    /**
     * Event timings are ordered by execute time; sleep and timer groups are ordered by code.
     */
    private void sortAll(ArrayList<OgeLightTiming> eventlist, ArrayList<OgeLightTiming> sleeplist,ArrayList<OgeLightTiming> customlist) {
        sortEventTimings(eventlist);
        sortCustomTimings(sleeplist);
        sortCustomTimings(customlist);
    }

    /**
     * Bubble sort, ascending by getCode. It swaps only when the next code is strictly smaller, so
     * equal codes keep their order. For example, codes 5,2,9 become 2,5,9 after one swap on the
     * first pass.
     */
    public void sortCustomTimings(ArrayList<OgeLightTiming> list) {
        int count = list.size();
        OgeLightTiming cmdTiming;
        for (int i = count - 1; i > 0; i--) {
            for (int j = 0; j < i; j++) {
                if ((list.get(j + 1).getCode()) < (list.get(j).getCode())) {
                    cmdTiming = list.get(j);
                    list.set(j, list.get(j + 1));
                    list.set(j + 1, cmdTiming);
                }
            }
        }
    }

    /**
     * The same stable bubble sort as above, but keyed on getExecuteTime.
     */
    public void sortEventTimings(ArrayList<OgeLightTiming> list) {
        OgeLightTiming cmdTiming;
        int count = list.size();
        for (int i = count - 1; i > 0; i--) {
            for (int j = 0; j < i; j++) {
                if (list.get(j + 1).getExecuteTime() < list.get(j).getExecuteTime()) {
                    cmdTiming = list.get(j);
                    list.set(j, list.get(j + 1));
                    list.set(j + 1, cmdTiming);
                }
            }
        }
    }

    /**
     * Each section adds its header, then either all of its timings when expanded, or only the
     * first one flagged with setMutilClose(true) when folded. For example, a folded section of 4
     * timings yields 2 rows.
     */
    private void generateDataList() {
        mDataArrayList.clear();
        for (Map.Entry<Section, ArrayList<OgeLightTiming>> entry : mSectionDataMap.entrySet()) {
            Section section = entry.getKey();
            mDataArrayList.add(section);
            // Flags are cleared first so a timing flagged during an earlier folded build does not
            // keep the folded layout once its section is expanded.
            resetTimingClose(entry.getValue());
            if (section.isExpanded) {
                mDataArrayList.addAll(entry.getValue());
            } else {
                if (entry.getValue().size() > 0) {
                    entry.getValue().get(0).setMutilClose(true);
                    mDataArrayList.add(entry.getValue().get(0));
                }
            }
        }
    }

    //重置所有定时的折叠标记
    private void resetTimingClose(ArrayList<OgeLightTiming> ogeCommandTimings) {
        for (int i = 0; i < ogeCommandTimings.size(); i++) {
                ogeCommandTimings.get(i).setMutilClose(false);
        }
    }

    @Override
    public void onSectionStateChanged(Section section, boolean isOpen) {
        // The change is skipped while RecyclerView is computing layout, because notifying the
        // adapter then throws IllegalStateException. In that case the tap has no effect.
        if (!mRecyclerView.isComputingLayout()) {
            section.isExpanded = isOpen;
            notifyDataSetChanged();
        }
    }
}
