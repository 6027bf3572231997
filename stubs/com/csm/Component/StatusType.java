// Stand-in for the com.csm status-layout library: the statuses a StatusLayout can show.
package com.csm.Component;

public enum StatusType {
    loading,
    network_error,
    not_data,
    successed
}
