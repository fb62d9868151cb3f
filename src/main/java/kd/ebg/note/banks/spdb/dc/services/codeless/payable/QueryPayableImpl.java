/*
 * Connects the PJ28 payable status query to the framework: pack hands the request's infos to
 * QueryResultUtil.packerPayable, and parse lets QueryResultUtil.parserPayable update the request's
 * own info list.
 */
package kd.ebg.note.banks.spdb.dc.services.codeless.payable;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.note.business.notePayable.atomic.AbstractQueryNotePayableImpl;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.common.model.NotePayableInfo;

public class QueryPayableImpl extends AbstractQueryNotePayableImpl {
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
        return ResManager.loadKDString("应付交易同步接口","QueryPayableImpl_0", "ebg-note-banks-spdb-dc", new Object[0]);
    }

    @Override
    public boolean match(NotePayableInfo info){
        return false;
    }

    public String pack(BankNotePayableRequest request, String noContent){
        NotePayableInfo[] info = request.getNotePayableInfosAsArray();
        return QueryResultUtil.packerPayable(info);
    }


    /**
     * Returns the same list it got from the request, now carrying the states and bank fields set
     * by the parser.
     */
    public List<NotePayableInfo> parse(BankNotePayableRequest request, String rspStr) {
        List<NotePayableInfo> infos = request.getNotePayableInfoList();
        QueryResultUtil.parserPayable(infos, rspStr);
        return infos;

    }
    @Override
    public int getBatchSize() {
        return 0;
    }
}
