// Stand-in for the host platform (no registry serves it): only the members the plug-in calls.
package kd.ebg.note.business.noteReceivable.bank;

import java.util.List;

import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.note.business.BankNoteRequest;
import kd.ebg.note.common.model.NoteReceivableInfo;

public class BankNoteReceivableRequest extends BankNoteRequest<NoteReceivableInfo> {

    public BankNoteReceivableRequest(BankAcnt acnt, List<NoteReceivableInfo> infos) {
        super(acnt, infos);
    }

    public List<NoteReceivableInfo> getNoteReceivableInfos() {
        return infos;
    }

    public NoteReceivableInfo[] getNotePayableInfosAsArray() {
        return infos.toArray(new NoteReceivableInfo[0]);
    }
}
