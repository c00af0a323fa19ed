package com.dalvevio.data.model;

/**
 * One task of an automation (linkage). All fields come from OgeCommonTaskModel; the subclass only
 * marks the task as an automation task, so the device command 0x0209 sends it with type 2.
 */
public class OgeAutomationTaskModel extends OgeCommonTaskModel {
}
