package com.dalvevio.api.listener;

/**
 * Registration key for infrared learning; the SDK calls nothing on it.
 */
public interface OgeIRLearnSingalListener extends OgeCommonListener {
}
