// Stand-in for the GroMore ad SDK (com.bytedance.msdk): not the vendor's code; written from this app's calls.
package com.bytedance.msdk.adapter.pangle;

/**
 * The CSJ app id and slot id a splash load may fall back to. The stand-in fills a splash from
 * the GroMore ids alone, so it does not use them.
 */
public class PangleNetworkRequestInfo {

    public PangleNetworkRequestInfo(String appId, String slotId) {
    }
}
