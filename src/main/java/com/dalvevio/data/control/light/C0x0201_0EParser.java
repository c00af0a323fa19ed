package com.dalvevio.data.control.light;

import com.dalvevio.data.control.light.voice.BaseForbiddenVoiceParser;

/**
 * The voice settings (reply to the 0x0E query): sub result len16 voice1 sleep1 start4 end4.
 */
public class C0x0201_0EParser extends BaseForbiddenVoiceParser {
}
