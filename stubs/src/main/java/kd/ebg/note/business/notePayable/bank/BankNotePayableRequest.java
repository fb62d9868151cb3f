// Stand-in for the host platform (no registry serves it): only the members the plug-in calls.
package kd.ebg.note.business.notePayable.bank;

import java.util.List;

import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.note.business.BankNoteRequest;
import kd.ebg.note.common.model.NotePayableInfo;

public class BankNotePayableRequest extends BankNoteRequest<NotePayableInfo> {

    public BankNotePayableRequest(BankAcnt acnt, List<NotePayableInfo> infos) {
        super(acnt, infos);
    }

    public List<NotePayableInfo> getNotePayableInfoList() {
        return infos;
    }

    public NotePayableInfo[] getNotePayableInfosAsArray() {
        return infos.toArray(new NotePayableInfo[0]);
    }
}
