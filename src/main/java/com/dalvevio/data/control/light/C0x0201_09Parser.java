package com.dalvevio.data.control.light;

/**
 * The light's on-device scenes (reply to the 0x09 query): sub result len16 count1, then count
 * 32-byte scenes.
 */
public class C0x0201_09Parser extends BaseLightSceneParser {
}
