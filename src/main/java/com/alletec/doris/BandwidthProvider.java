/*
 * Supplies one long value, the allocated bandwidth, which adaptive track selection compares
 * against format bitrates.
 */
package com.alletec.doris;

public interface BandwidthProvider {

  long getAllocatedBandwidth();
}
