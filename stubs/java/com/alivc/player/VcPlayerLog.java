// Stand-in for Aliyun's player SDK: a device that decodes and draws nothing.
// VcPlayerLog: only the switch for the SDK's own debug log, which this device does not write.
package com.alivc.player;

public class VcPlayerLog {

    public static boolean SHOW_LOG = false;

    private VcPlayerLog() {
    }
}
