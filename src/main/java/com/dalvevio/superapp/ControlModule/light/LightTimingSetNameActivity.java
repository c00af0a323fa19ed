/*
 * Lets the user type or pick a name for a timer, then posts the trimmed result on the EventBus
 * under RECEIVE_TAG_MODIFY and closes. The intent supplies an existing name and an int "type".
 * Type 0 adds a drop-down list of four preset labels that fill the field when tapped; any other
 * type shows the plain field without the arrow. initData must run before initViews, because the
 * adapter and the type check read what it sets. Saving is triggered from the navigation bar's
 * right drawable, which first checks the name for emptiness and encoded length.
 */
package com.dalvevio.superapp.ControlModule.light;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dalvevio.superapp.AppConfigModule.AppConfig;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.view.ClearEditText;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.quickadapter.BaseAdapterHelper;
import com.dalvevio.uilib.quickadapter.QuickAdapter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * 定时器设置名字activity
 */
public class LightTimingSetNameActivity extends BaseControlActivity implements NavigationBar.OnNavBackListener, View.OnClickListener {

    private static final String TAG = LightTimingSetNameActivity.class.getSimpleName();
    NavigationBar navBar;
    ClearEditText etTimingName;
    QuickAdapter<String> quickAapter;
    List<String> tagHints;
    ListView timingNameListview;

    /**
     * Read from the "type" extra; when the extra is absent it defaults to 0, which selects the
     * preset list.
     */
    int type;

    private void Oge_InitBind() {
        navBar = (NavigationBar) findViewById(R.id.nav_bar);
        etTimingName = (ClearEditText) findViewById(R.id.et_timing_name);
        timingNameListview = (ListView) findViewById(R.id.timing_name_listview);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_device_timing_set_name);
        Oge_InitBind();
        EventBus.getDefault().register(this);
        initData();
        initViews();
    }

    private void initData() {
        //准备数据源
        tagHints = new ArrayList<>();
        tagHints.add(getString(R.string.Light_Timer_Label_Wedding));
        tagHints.add(getString(R.string.Light_Timer_Label_Birthday));
        tagHints.add(getString(R.string.Light_Timer_Label_Valentine));
        tagHints.add(getString(R.string.Light_Timer_Label_Christmas));
        type = getIntent().getIntExtra("type", 0);
        // A missing "timingName" extra passes null to setText, which leaves the field empty.
        etTimingName.setText(getIntent().getStringExtra("timingName"));
    }

    private void initViews() {
        navBar.setOnNavBackListener(this);
        navBar.setText(getResources().getString(R.string.Light_Timer_Label));
        navBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The emptiness check uses the untrimmed text, so a name made only of spaces
                // passes it and is posted as an empty string after trimming.
                if (TextUtils.isEmpty(etTimingName.getText().toString())) {
                    Toast.makeText(LightTimingSetNameActivity.this, R.string.Show_msg_name_is_null, Toast.LENGTH_LONG).show();
                    return;
                }
                String name = etTimingName.getText().toString();
                try {
                    // The limit counts encoded bytes in AppConfig.DEFAULT_CODE_TYPE, not
                    // characters. A name whose encoding is 33 bytes is refused and one of 32 bytes
                    // passes, so multi-byte characters reach the limit sooner.
                    if (name.trim().getBytes(AppConfig.DEFAULT_CODE_TYPE).length > 32) {
                        Toast.makeText(LightTimingSetNameActivity.this, R.string.Show_msg_not_more_than_32, Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The trimmed name goes out before the screen finishes; a receiver must subscribe
                // with the RECEIVE_TAG_MODIFY tag to get it.
                EventBus.getDefault().post(name.trim(), LightTimingSetNameActivity.RECEIVE_TAG_MODIFY);
                clearReceiversTimes();
                finish();
            }
        });
        quickAapter = new QuickAdapter<String>(this, R.layout.timing_name_list_item, tagHints) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                helper.setText(R.id.tv_tag, item);
            }
        };
        // Only type 0 attaches the adapter, the item click and the drop-down handling; for other
        // types the list never gets content.
        if (type == 0) {
            timingNameListview.setAdapter(quickAapter);
            timingNameListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    etTimingName.setText(tagHints.get(position));
                    // Puts the cursor after the inserted label so that typing continues at the
                    // end.
                    etTimingName.setSelection(etTimingName.getText().toString().length());
                }
            });
            etTimingName.setOnDropDownClickedListener(new ClearEditText.OnDropDownClickedListener() {
                @Override
                public void dropDownClickedListener(boolean isShow) {
                    // The list is made INVISIBLE rather than GONE, so it keeps its space in the
                    // layout when closed.
                    if (isShow) {
                        timingNameListview.setVisibility(View.VISIBLE);
                    } else {
                        timingNameListview.setVisibility(View.INVISIBLE);
                    }
                }
            });
            etTimingName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } else {
            etTimingName.setNeedArrowDown(false);
        }

    }


    @Override
    public void onClick(View v) {
    }

    @Override
    public void onNavBackClick() {
        finish();
    }

    /**
     * The EventBus tag for the chosen name; subscribers must use exactly this string.
     */
    public final static String RECEIVE_TAG_MODIFY = "receive_tag_modify";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate so the bus stops delivering to this activity after
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
