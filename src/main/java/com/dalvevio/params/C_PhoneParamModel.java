package com.dalvevio.params;

/**
 * One phone parameter kept by C_PhoneInfoModel: its code (see DeviceParams) and its raw content.
 */
public class C_PhoneParamModel {
	private int paramCode;
	private byte[] paramContent;

	public int getParamCode() {
		return paramCode;
	}

	public void setParamCode(int paramCode) {
		this.paramCode = paramCode;
	}

	public byte[] getParamContent() {
		return paramContent;
	}

	/**
	 * The array is stored as given, so changing it afterwards changes the stored parameter.
	 */
	public void setParamContent(byte[] paramContent) {
		this.paramContent = paramContent;
	}
}
