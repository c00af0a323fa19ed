package com.dalvevio.api.listener;

/**
 * Registration key for user messages; the SDK calls nothing on it.
 */
public interface OgeReceiveMessageListener extends OgeCommonListener {
}
