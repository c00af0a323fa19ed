package com.dalvevio.api;

/**
 * Command keys accepted by OgeLog.open, close and viewLog, as OgeModule is for modules. The code
 * names none of them, and OgeLog's methods do nothing with them.
 */
public enum OgeCMD {
}
