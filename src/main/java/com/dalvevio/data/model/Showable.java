package com.dalvevio.data.model;

/**
 * Marks a model that the device screens show (OgeCommonDeviceModel and its device types). Nothing
 * in the code calls a member through this type.
 */
public interface Showable {
}
