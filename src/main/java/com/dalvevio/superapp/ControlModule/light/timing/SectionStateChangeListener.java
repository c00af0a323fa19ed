/*
 * Reports a group being opened or closed; isOpen is the group's new state.
 */
package com.dalvevio.superapp.ControlModule.light.timing;

/**
 * 分组展开或折叠时的回调
 */
public interface SectionStateChangeListener {
    void onSectionStateChanged(Section section, boolean isOpen);
}
