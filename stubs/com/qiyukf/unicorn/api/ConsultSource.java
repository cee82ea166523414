// Stand-in for NetEase Qiyu's customer-service SDK (com.qiyukf.unicorn), not served: whom a chat goes to.
package com.qiyukf.unicorn.api;

/** The service of a chat: a robot first when robotFirst, else the staff group; -1 is none. */
public class ConsultSource {
    public long robotId = -1;
    public long groupId = -1;
    public boolean robotFirst;
}
