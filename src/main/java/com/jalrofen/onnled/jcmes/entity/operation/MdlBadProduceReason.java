/*
 * Read-only pair of reason lists, one for process defects and one for incoming-material defects;
 * each entry wraps only a text reason, and either list may be null when absent.
 */
package com.jalrofen.onnled.jcmes.entity.operation;

import java.util.List;

/**
 * 不良原因: 工序不良和来料不良两组
 */
public class MdlBadProduceReason {

    private List<BadProduceReason> badProcess;//工序不良
    private List<BadProduceReason> badMaterial;//来料不良

    public List<BadProduceReason> getBadProcess() {
        return badProcess;
    }

    public List<BadProduceReason> getBadMaterial() {
        return badMaterial;
    }

    public static class BadProduceReason {

        private String reason;

        public String getReason() {
            return reason;
        }
    }
}
