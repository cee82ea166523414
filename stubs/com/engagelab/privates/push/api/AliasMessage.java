// Stand-in for EngageLab's MTPush SDK (com.engagelab.privates), which no registry serves: the answer to an alias request.
package com.engagelab.privates.push.api;

/**
 * The answer to the alias request with this sequence: code 0 and the device's alias, or a refusal.
 */
public class AliasMessage {

    private final int sequence;
    private final int code;
    private final String alias;

    public AliasMessage(int sequence, int code, String alias) {
        this.sequence = sequence;
        this.code = code;
        this.alias = alias;
    }

    public int getSequence() {
        return sequence;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "AliasMessage{sequence=" + sequence + ", code=" + code + ", alias=" + alias + "}";
    }
}
