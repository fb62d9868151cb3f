// Stand-in for the host platform (no registry serves it): only the members the plug-in calls.
package kd.ebg.note.business.noteDetail.atomic;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.note.business.AbstractNoteBizImpl;
import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequest;
import kd.ebg.note.business.noteDetail.bank.EBBankDetailResponse;
import kd.ebg.note.common.entity.biz.notedetail.Detail;
import kd.ebg.note.common.entity.biz.notedetail.NoteDetailRequest;

/**
 * A listing: doBiz asks for the first page, then, when paging, for each next page until the last.
 */
public abstract class AbstractNoteDetailImpl extends AbstractNoteBizImpl<BankNoteDetailRequest, Detail> {

    public abstract boolean match(NoteDetailRequest request);

    public String getFirstPageTag() {
        return "1";
    }

    public boolean isNeedPage() {
        return false;
    }

    public String getNextPageTag(String rspStr, String pageTag) {
        return null;
    }

    public boolean isLastPage(String rspStr, String pageTag) {
        return true;
    }

    public EBBankDetailResponse doBiz(BankNoteDetailRequest request) {
        List<Detail> details = new ArrayList<>();
        String pageTag = getFirstPageTag();
        String rspStr;
        do {
            rspStr = send(pack(request, pageTag));
            details.addAll(parse(request, rspStr));
            if (!isNeedPage()) {
                break;
            }
            pageTag = getNextPageTag(rspStr, pageTag);
        } while (!isLastPage(rspStr, pageTag));
        return new EBBankDetailResponse(details);
    }
}
