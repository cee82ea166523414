// Stand-in for EngageLab's MTPush SDK (com.engagelab.privates), which no registry serves: the push server's address.
package com.engagelab.privates.core.api;

/**
 * Where the push connection would go. The stand-in has no server to reach, so it only keeps it.
 */
public class Address {

    String host;
    int port;
    String reportUrl;

    public Address setDefaultHost(String host) {
        this.host = host;
        return this;
    }

    public Address setDefaultPort(int port) {
        this.port = port;
        return this;
    }

    public Address setDefaultReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
        return this;
    }
}
