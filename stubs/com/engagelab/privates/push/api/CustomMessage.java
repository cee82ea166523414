// Stand-in for EngageLab's MTPush SDK (com.engagelab.privates), which no registry serves: a message type of its receiver.
package com.engagelab.privates.push.api;

/**
 * Only a push server sends this, and there is none here: the stand-in never delivers one.
 */
public class CustomMessage {
}
