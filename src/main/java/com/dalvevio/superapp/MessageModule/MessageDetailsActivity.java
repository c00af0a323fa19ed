/*
 * Builds a read-only view of one scene or automation message. The intent's "TYPE" picks the bar
 * title and the JSON class. The message supplies the header line through getContentStringByTypes
 * and the time through sdf, and tasks turns its content into rows that a CommonAdapter binds.
 * Nothing is marked read or deleted here.
 */
package com.dalvevio.superapp.MessageModule;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dalvevio.data.model.OgeUserMessage;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;
import com.google.gson.Gson;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * One scene message ("TYPE" 0, content a SceneMessageContent) or automation message ("TYPE" 1,
 * content an AutomationMessageContent), passed as "MESSAGE" by MessageAutomationActivity: its
 * title, time, and each task's device, action and result.
 */
public class MessageDetailsActivity extends MessageBaseActivity {

    /** One row: device name, action, result code (0 = done). */
    static class TaskRow {
        String name;
        String action;
        int result;

        TaskRow(String name, String action, int result) {
            this.name = name;
            this.action = action;
            this.result = result;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_message_details);
        NavigationBar navBar = (NavigationBar) findViewById(R.id.nav_bar);
        setNavBarBackListener(navBar);
        // A missing "TYPE" means scene; every non-zero value is read as automation.
        int type = getIntent().getIntExtra("TYPE", 0);
        OgeUserMessage message = (OgeUserMessage) getIntent().getSerializableExtra("MESSAGE");
        navBar.setText(getString(type == 0 ? R.string.MsgView_scene_msg : R.string.MsgView_hulian_msg));
        // Without a message only the bar title is set, and the header, time and list stay empty.
        if (message == null) {
            return;
        }
        ((TextView) findViewById(R.id.tv_title)).setText(getContentStringByTypes(message, this));
        // A null creation date leaves the time view as the layout has it.
        if (message.getCreateDate() != null) {
            ((TextView) findViewById(R.id.tv_time)).setText(sdf.format(message.getCreateDate()));
        }
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(new CommonAdapter<TaskRow>(this, R.layout.rv_item_message_task, tasks(type, message.getContent())) {
            @Override
            protected void convert(ViewHolder holder, TaskRow row, int position) {
                holder.setText(R.id.tv_name, row.name);
                holder.setText(R.id.tv_desp, row.action);
                // Result 0 shows done; any other code, negative ones included, shows failed.
                holder.setText(R.id.tv_result, getString(row.result == 0 ? R.string.MsgView_task_done : R.string.MsgView_task_failed));
            }
        });
    }

    /**
     * Both JSON shapes are flattened into the same TaskRow: scene tasks carry their code in
     * result, automation tasks in resultStatus.
     */
    private static List<TaskRow> tasks(int type, String content) {
        List<TaskRow> rows = new ArrayList<>();
        // Null or empty content gives an empty list without any parsing.
        if (content == null || content.isEmpty()) {
            return rows;
        }
        try {
            if (type == 0) {
                SceneMessageContent scene = new Gson().fromJson(content, SceneMessageContent.class);
                // Gson can return null, and a missing task list is skipped, so either case gives
                // no rows.
                if (scene != null && scene.getTaskList() != null) {
                    for (SceneMessageContent.TaskListBean task : scene.getTaskList()) {
                        rows.add(new TaskRow(task.getDeviceName(), task.getActionDescribe(), task.getResult()));
                    }
                }
            } else {
                AutomationMessageContent automation = new Gson().fromJson(content, AutomationMessageContent.class);
                if (automation != null && automation.getTaskList() != null) {
                    for (AutomationMessageContent.TaskListBean task : automation.getTaskList()) {
                        rows.add(new TaskRow(task.getDeviceName(), task.getActionDescribe(), task.getResultStatus()));
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return rows;
    }
}
