package com.dalvevio.api.listener;

/**
 * Common type of the listeners SeeTimeSmartSDK.registerListener keeps, each under its own key.
 */
public interface OgeCommonListener {
}
