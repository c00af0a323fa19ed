package com.dalvevio.data.report.fan;

import com.dalvevio.data.report.BaseReportParse0x0402_01;

/**
 * 风扇工作状态上报(0x0402_01): 状态数据存入设备的reportStates, 返回该设备
 */
public class ReportParser0x0402_01 extends BaseReportParse0x0402_01 {
}
