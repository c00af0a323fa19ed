package com.dalvevio.data.response;

/**
 * Gson target of the reply with a device's operating records (PAPIMDS getOpertingRecord). The SDK hands it to the
 * caller as parsed and nothing reads a field of it yet.
 */
public class OperatingRecordResponse {
}
