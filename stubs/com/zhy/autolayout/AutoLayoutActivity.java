// Stand-in for hongyang AutoLayout (com.zhy.autolayout), which no registry serves.
// Written from this app's callers: the base of BaseCompatActivity, an AppCompatActivity.
package com.zhy.autolayout;

import android.support.v7.app.AppCompatActivity;

/**
 * Base activity of the app's screens. The layouts here are written in dp, which Android already
 * scales to the screen, so no layout is swapped or rescaled at inflation; screens that want
 * design-pixel scaling call {@link com.zhy.autolayout.utils.AutoUtils#autoSize(android.view.View)}.
 */
public class AutoLayoutActivity extends AppCompatActivity {
}
