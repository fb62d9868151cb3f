// Stand-in for the host platform (no registry serves it): only the members the plug-in calls.
package kd.ebg.note.business.noteReceivable.util;

import java.util.List;

import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.model.NoteReceivableInfo;

public class EBGNoteReceivableUtils {

    public static void setPaymentState(List<NoteReceivableInfo> infos, PaymentState state, String code, String message) {
        for (NoteReceivableInfo info : infos) {
            info.setPaymentState(state, code, message);
        }
    }

    public static void setPaymentState(NoteReceivableInfo info, PaymentState state, String code, String message) {
        info.setPaymentState(state, code, message);
    }
}
