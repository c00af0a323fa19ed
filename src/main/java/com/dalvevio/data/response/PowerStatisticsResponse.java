package com.dalvevio.data.response;

/**
 * Gson target of the reply with a device's power statistics (PAPIMDS getPowerStatistics). The SDK hands it to the
 * caller as parsed and nothing reads a field of it yet.
 */
public class PowerStatisticsResponse {
}
