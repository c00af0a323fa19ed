package com.dalvevio.data.report.light;

import com.dalvevio.data.report.BaseReportParse0x0402_01;

/**
 * 灯工作状态上报(0x0402_41): 状态数据存入设备的reportStates, 返回该设备,
 * 由订阅"ReportParser0x0402_41"的界面用parse0402_42Report解析
 */
public class ReportParser0x0402_41 extends BaseReportParse0x0402_01 {
}
