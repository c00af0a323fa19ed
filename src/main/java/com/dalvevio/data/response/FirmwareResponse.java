package com.dalvevio.data.response;

/**
 * Gson target of the reply with the latest firmware of a device (PAPIMDS getFirmwareVersion). The SDK hands it to the
 * caller as parsed and nothing reads a field of it yet.
 */
public class FirmwareResponse {
}
