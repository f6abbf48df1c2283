/*
 * Stand-in (ad SDK, not rebuilt): an ad's data, empty since no ad content is loaded.
 */
package com.smart.system.advertisement;

public class AdBaseData {
}
