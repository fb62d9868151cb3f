/*
 * Runs the PJ28 result sync for receivable notes. pack passes the request's info array to
 * QueryResultUtil.packerReceivable. parse passes the request's list and the response to
 * parserReceivable, which updates each info's status by its position. The list it returns is the
 * request's own list.
 */
package kd.ebg.note.banks.spdb.dc.services.codeless.receivable;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.note.business.noteReceivable.atomic.AbstractQueryNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.model.NoteReceivableInfo;

public class QueryReceivableImpl extends AbstractQueryNoteReceivableImpl {
    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "PJ28";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("应收交易同步", "QueryReceivableImpl_0", "ebg-note-banks-spdb-dc", new Object[0]);
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        return false;
    }

    @Override
    public String pack(BankNoteReceivableRequest bankNoteReceivableRequest, String extra) {
        // The first element of this array must already hold the batch number from the submit
        // response, or packerReceivable throws.
        NoteReceivableInfo[] infos = bankNoteReceivableRequest.getNotePayableInfosAsArray();
        return QueryResultUtil.packerReceivable(infos);
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest bankNoteReceivableRequest, String rspStr) {
        // parserReceivable changes these info objects directly, so the caller sees the new
        // statuses through the request as well.
        List<NoteReceivableInfo> infos = bankNoteReceivableRequest.getNoteReceivableInfos();
        QueryResultUtil.parserReceivable(infos, rspStr);
        return infos;
    }


    @Override
    public int getBatchSize() {
        return 0;
    }

}
