// Stand-in for the host platform (no registry serves it): only the members the plug-in calls.
package kd.ebg.note.common.entity.biz.notedetail;

import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequestBody;

public class NoteDetailRequest {
    private final BankNoteDetailRequestBody body;

    public NoteDetailRequest(BankNoteDetailRequestBody body) {
        this.body = body;
    }

    public BankNoteDetailRequestBody getBody() {
        return body;
    }
}
