// Stand-in for the host platform (no registry serves it): only the members the plug-in calls.
package kd.ebg.note.common.entity.biz.status;

public enum PaymentState {
    SUBMITED, SUCCESS, FAIL, UNKNOWN
}
