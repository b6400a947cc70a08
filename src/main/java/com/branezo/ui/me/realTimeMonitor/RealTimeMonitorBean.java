/*
 * Holds one monitoring entry's name and URL path; it is Serializable so the whole object can
 * travel as an Intent extra to another activity.
 */
package com.branezo.ui.me.realTimeMonitor;

import java.io.Serializable;

public class RealTimeMonitorBean implements Serializable {

    private String monitoringName;
    private String monitoringUrlPath;

    public String getMonitoringName() {
        return monitoringName;
    }

    public void setMonitoringName(String monitoringName) {
        this.monitoringName = monitoringName;
    }

    public String getMonitoringUrlPath() {
        return monitoringUrlPath;
    }

    public void setMonitoringUrlPath(String monitoringUrlPath) {
        this.monitoringUrlPath = monitoringUrlPath;
    }
}
