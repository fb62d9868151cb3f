// Stand-in for the host platform (no registry serves it): only the members the plug-in calls.
package kd.ebg.note.business.noteReceivable.atomic;

import kd.ebg.note.business.AbstractNoteBizImpl;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.business.noteReceivable.bank.EBBankNoteReceivableResponse;
import kd.ebg.note.common.model.NoteReceivableInfo;

/**
 * One operation: doBiz submits it; defaultQueryClass names the class that later syncs its result.
 */
public abstract class AbstractNoteReceivableImpl extends AbstractNoteBizImpl<BankNoteReceivableRequest, NoteReceivableInfo> {

    public abstract boolean match(NoteReceivableInfo info);

    public abstract int getBatchSize();

    public abstract Class<? extends IQueryNoteReceivable> defaultQueryClass();

    public EBBankNoteReceivableResponse doBiz(BankNoteReceivableRequest request) {
        return new EBBankNoteReceivableResponse(packSendParse(request, null));
    }
}
