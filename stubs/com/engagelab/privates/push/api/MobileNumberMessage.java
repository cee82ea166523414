// Stand-in for EngageLab's MTPush SDK (com.engagelab.privates), which no registry serves: the answer to a mobile number request.
package com.engagelab.privates.push.api;

/**
 * The answer to the mobile number request with this sequence: code 0 and the number, or a refusal.
 */
public class MobileNumberMessage {

    private final int sequence;
    private final int code;
    private final String mobileNumber;

    public MobileNumberMessage(int sequence, int code, String mobileNumber) {
        this.sequence = sequence;
        this.code = code;
        this.mobileNumber = mobileNumber;
    }

    @Override
    public String toString() {
        return "MobileNumberMessage{sequence=" + sequence + ", code=" + code + ", mobileNumber=" + mobileNumber + "}";
    }
}
