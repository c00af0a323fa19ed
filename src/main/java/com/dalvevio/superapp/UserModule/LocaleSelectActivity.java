/*
 * Lets the user pick a language area from the list held by MyApplication and returns the choice to
 * the caller. initData() keeps only areas whose language name contains a hyphen. It builds one
 * display map per area in data and stores the matching LanguageArea at the same index in rowAreas.
 * The two lists must stay aligned because a click reads both by row position. A click stores the
 * area and service node in MyApplication, reloads server domains from cache, disconnects the
 * server service, then sets COUNTRY_CODE and finishes with RESULT_OK.
 */
package com.dalvevio.superapp.UserModule;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalvevio.HttpResponse.LanguageArea;
import com.dalvevio.MyApplication;
import com.dalvevio.ServerConfigInit.ServerDomainInitTasK;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.superapp.CommonModule.BaseCompatActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocaleSelectActivity extends BaseCompatActivity {

    /**
     * Keys of each row map; LANG and COUNTRY come from the two halves of the language name,
     * CODE_LANG and CODE_COUNTRY from the two halves of the language area code.
     */
    public static final String LANG = "config";
    public static final String COUNTRY = "country";
    public static final String CODE_LANG="code_lang";
    public static final String CODE_COUNTRY="code_country";
    public static final String AREA_CODE ="area_code";
    public static final String SERVICENODECODE ="service_nodeCode";
    private static final String TAG = "LocaleSelectActivity";
    RecyclerView rv;
    List<Map<String, String>> data = new ArrayList<>();
    private List<LanguageArea> rowAreas = new ArrayList<>();
    CommonAdapter<Map<String, String>> adapter;
    /**
     * Echoed back in the result intent; it defaults to 1 when the caller passes no TYPE extra.
     */
    private int type = 1;
    NavigationBar mNavBar;
    
    
    private void Oge_InitBind() {
        rv = (RecyclerView) findViewById(R.id.rv);
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_locale_select);
        Oge_InitBind();

        initData();
        initViews();
    }

    private void initData() {
        try {
            // Both lists are cleared together so that indices in data and rowAreas keep matching.
            data.clear();
            rowAreas.clear();
            List<LanguageArea> languageAreas = MyApplication.getInstance().getLanguageAreas();
            for (int i = 0; i < languageAreas.size(); i++) {
                Map<String, String> map = new HashMap<>();
                // Names without a hyphen get no row. For example, a name "A-B" with language area
                // code "x-y" gives LANG "A", COUNTRY "B", CODE_LANG "x" and CODE_COUNTRY "y"; any
                // parts after a second hyphen are dropped.
                if (languageAreas.get(i).getLanguageName().contains("-")){
                    String[] s = languageAreas.get(i).getLanguageName().split("-");
                    String[] tempcode = languageAreas.get(i).getLanguageAreaCode().split("-");
                    map.put(LANG, s[0]);
                    map.put(COUNTRY, s[1]);
                    map.put(CODE_LANG,tempcode[0]);
                    map.put(CODE_COUNTRY,tempcode[1]);
                    map.put(AREA_CODE,languageAreas.get(i).getAreaCode());
                    map.put(SERVICENODECODE,languageAreas.get(i).getServiceNodeCode());
                    data.add(map);
                    rowAreas.add(languageAreas.get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void initViews() {
        type = getIntent().getIntExtra("TYPE", 1);
        adapter = new CommonAdapter<Map<String, String>>(this, R.layout.list_item_locale_item, data) {
            @Override
            public void convert(ViewHolder ViewHolder, Map<String, String> map) {
                ViewHolder.setText(R.id.tv_lang, map.get(LANG));
                ViewHolder.setText(R.id.tv_country, map.get(COUNTRY));
            }
            @Override
            public void convert(ViewHolder ViewHolder, Map<String, String> map, int position) {
            }
        };
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                try {
                    // The row position indexes the areas kept for the displayed rows in initData().
                    MyApplication.getInstance().setLanguageArea(rowAreas.get(position));
                    MyApplication.getInstance().setServiceNodeCode(data.get(position).get(SERVICENODECODE));

                }catch (Exception e) {
                    e.printStackTrace();
                }
                
                try {
                    // Each step runs in its own try block, so a failure in one still lets the
                    // later steps and the result be delivered.
                    ServerDomainInitTasK.initFromCache();
                }catch (Exception e){
                    e.printStackTrace();
                }
                
                try {
                    SeeTimeSmartSDK.getServerService().disconnectServer();
                }catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Parses the area code as an integer; a null or non-numeric value throws and
                    // is caught, and the activity then stays open without setting a result.
                    COUNTRY_CODE = Integer.valueOf(data.get(position).get(AREA_CODE));
                    // The caller's own intent is reused as the result, carrying the chosen
                    // LanguageArea under Item and the original TYPE.
                    getIntent().putExtra("Item",(Serializable)rowAreas.get(position));
                    getIntent().putExtra("TYPE",type);
                    setResult(RESULT_OK,getIntent());
                    finish();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        setNavBarBackListener(mNavBar);
    }

}
