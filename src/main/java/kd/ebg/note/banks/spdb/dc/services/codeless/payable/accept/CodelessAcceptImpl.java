/*
 * Builds and reads the bank messages for business code PJ03, a prompt-acceptance request on notes
 * payable. pack turns the request's notes into a body element with batch totals, header fields
 * taken from the first note and one list entry per note, then serializes, signs and wraps it with
 * the business code. parse hands the raw response and the request's own note list to
 * QueryResultUtil.parserCommon. QueryPayableImpl is named as the default query class for following
 * up results.
 */
package kd.ebg.note.banks.spdb.dc.services.codeless.payable.accept;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import kd.ebg.note.banks.spdb.dc.BankBusinessConfig;
import kd.ebg.note.banks.spdb.dc.services.codeless.payable.QueryPayableImpl;
import kd.ebg.note.banks.spdb.dc.services.codeless.payable.QueryResultUtil;
import kd.ebg.note.banks.spdb.dc.services.util.Packer;
import kd.ebg.note.banks.spdb.dc.services.util.Signature;
import kd.ebg.note.business.notePayable.atomic.AbstractNotePayableImpl;
import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.common.model.NotePayableInfo;

import org.jdom2.Element;

/**
 * PJ03 无码提示承兑
 *
 */
public class CodelessAcceptImpl extends AbstractNotePayableImpl {
    @Override
    public int getBatchSize() {
        return 0;
    }

    @Override
    public Class<? extends IQueryNotePayable> defaultQueryClass() {
        // The same query class is named by the cancel and receive operations in this package.
        return QueryPayableImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "ebgdev";
    }

    @Override
    public String getBizCode() {
        return "PJ03";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("新票提示承兑", "CodelessAcceptImpl_0", "ebg-note-banks-spdb-dc");
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        // Returns false for every note, whatever its content.
        return false;
    }

    @Override
    public String pack(BankNotePayableRequest param, String extra) {
        // At least one note is required: the header fields below read index 0, so an empty array
        // throws ArrayIndexOutOfBoundsException.
        NotePayableInfo[] notePayableInfos = param.getNotePayableInfosAsArray();
        Element body = new Element("body");
        JDomUtils.addChild(body, "transMasterID", BankBusinessConfig.getPayMasterID(param.getAcnt().getAccNo()));
        // totalNumber is the note count as text, e.g. three notes give "3"; totalAmount is taken
        // from the request rather than summed here, and toPlainString avoids exponent form, e.g.
        // 1E+3 is sent as 1000.
        JDomUtils.addChild(body, "totalNumber", notePayableInfos.length + "");
        JDomUtils.addChild(body, "totalAmount", param.getTotalAmount().toPlainString());
        // Bill type, drawer name and drawer account come from the first note only, so the batch is
        // treated as sharing them.
        JDomUtils.addChild(body, "eBillType", notePayableInfos[0].getDraftType());
        JDomUtils.addChild(body, "eDrawerAcctName", notePayableInfos[0].getDrawerAccName());
        JDomUtils.addChild(body, "acctNo", notePayableInfos[0].getDrawerAccNo());

        Element lists = new Element("lists");
        lists.setAttribute("name", "edraftList");
        JDomUtils.addChild(body, lists);

        // Each note gets its own list entry, in array order.
        for (int i = 0; i < notePayableInfos.length; i++) {
            Element list = new Element("list");
            JDomUtils.addChild(lists, list);
            // Every entry carries the same sequenceNo value, not its position in the array.
            JDomUtils.addChild(list, "sequenceNo", "0001");
            JDomUtils.addChild(list, "billPackageNo", notePayableInfos[i].getBillNo());

            String startNo = notePayableInfos[i].getStartNo();
            String endNo = notePayableInfos[i].getEndNo();
            // The sub-bill range bounds are copied from the note as given.
            JDomUtils.addChild(list, "sonBillRngLow", startNo);
            JDomUtils.addChild(list, "sonBillRngHight", endNo);

            JDomUtils.addChild(list, "applyAcceptanceAmount", notePayableInfos[i].getAmount().toPlainString());
            JDomUtils.addChild(list, "canTransferFlag", notePayableInfos[i].getTransferFlag());
            JDomUtils.addChild(list, "ePayeeAcctName", notePayableInfos[i].getPayeeAccName());
            JDomUtils.addChild(list, "ePayeeAcctNo", notePayableInfos[i].getPayeeAccNo());
            JDomUtils.addChild(list, "ePayeeBankNo", notePayableInfos[i].getPayeeBankCnaps());
            JDomUtils.addChild(list, "ePayeeBankName", notePayableInfos[i].getPayeeBankName());
        }

        // The body is serialized without an XML declaration in the context charset and that exact
        // string is signed, so anything added to body after this point would fall outside the
        // signature.
        String srcSign = JDomUtils.root2StringWithoutXMLDeclaration(body, RequestContextUtils.getCharset());
        Signature sign = Signature.getInstance();
        String signedMsg = sign.sign(srcSign);
        // Packer wraps the signed text with this class's business code to form the outgoing
        // request.
        return Packer.packToReqMsg(this.getBizCode(), signedMsg);
    }

    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest param, String response) {
        // Returns the request's own list after passing it with the response to parserCommon, so
        // any status set there lands on the same objects that were sent.
        List<NotePayableInfo> noteList = param.getNotePayableInfoList();
        QueryResultUtil.parserCommon(noteList, response);
        return noteList;
    }

}
