// Stand-in for EngageLab's MTPush SDK (com.engagelab.privates), which no registry serves: the answer to a tag request.
package com.engagelab.privates.push.api;

import java.util.Arrays;

/**
 * The answer to the tag request with this sequence: code 0 and the tags, or a refusal. A query of
 * one tag also tells whether the device holds it.
 */
public class TagMessage {

    private final int sequence;
    private final int code;
    private final String[] tags;
    private final boolean queryTagValid;

    public TagMessage(int sequence, int code, String[] tags, boolean queryTagValid) {
        this.sequence = sequence;
        this.code = code;
        this.tags = tags;
        this.queryTagValid = queryTagValid;
    }

    @Override
    public String toString() {
        return "TagMessage{sequence=" + sequence + ", code=" + code + ", tags=" + Arrays.toString(tags)
                + ", queryTagValid=" + queryTagValid + "}";
    }
}
