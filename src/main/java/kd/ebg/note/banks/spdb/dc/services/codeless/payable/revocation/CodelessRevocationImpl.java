/*
 * Builds the signed PJ11 request that revokes issued drafts, and reads back the bank's answer.
 * pack writes the count, the master ID and the total. It then adds one list entry per info holding
 * the bill package number, the sub-bill number range and the amount, and signs and wraps the body
 * under PJ11. parse delegates to the payable package's QueryResultUtil.parserCommon and returns
 * the request's list, updated in place.
 */
package kd.ebg.note.banks.spdb.dc.services.codeless.payable.revocation;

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

public class CodelessRevocationImpl extends AbstractNotePayableImpl {
    @Override
    public int getBatchSize() {
        return 0;
    }

    @Override
    public Class<? extends IQueryNotePayable> defaultQueryClass() {
        // Follow-up status queries for revocations use the same QueryPayableImpl as draft issuing.
        return QueryPayableImpl.class;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "PJ11";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("新票撤票接口", "CodelessRevocationImpl_0", "ebg-note-banks-spdb-dc", new Object[0]);
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        return false;
    }


    @Override
    public String pack(BankNotePayableRequest request, String extra) {
        // An empty request still packs, with a count of "0" and an empty edraftList, because no
        // element reads infos[0].
        NotePayableInfo[] infos = request.getNotePayableInfosAsArray();
        Element root = new Element("body");
        JDomUtils.addChild(root, "totalNumber", infos.length + "");
        // The master ID comes from the request account's number.
        JDomUtils.addChild(root, "transMasterID", BankBusinessConfig.getPayMasterID(request.getAcnt().getAccNo()));
        JDomUtils.addChild(root, "totalAmount", request.getTotalAmount().toPlainString());
        Element lists = new Element("lists");
        lists.setAttribute("name", "edraftList");
        JDomUtils.addChild(root, lists);
        for (int i = 0; i < infos.length; i++) {
            Element list = new Element("list");
            JDomUtils.addChild(lists, list);
            // Every entry carries the fixed sequence number "0001", whatever its position.
            JDomUtils.addChild(list, "sequenceNo", "0001");
            // The info's bill number is sent as the bill package number that the revocation
            // targets.
            JDomUtils.addChild(list, "billPackageNo", infos[i].getBillNo());
            // The range bounds are copied unchanged from the info, so each entry revokes the
            // sub-bills from startNo through endNo.
            String startNo = infos[i].getStartNo();
            String endNo = infos[i].getEndNo();

            // 子票区间
            JDomUtils.addChild(list, "sonBillRngLow", startNo);
            JDomUtils.addChild(list, "sonBillRngHight", endNo);
            JDomUtils.addChild(list, "eBillAmount", infos[i].getAmount().toString());//撤票金额

        }
        // The signed text is the body alone, without an XML declaration, in the request's charset.
        String srcSign = JDomUtils.root2StringWithoutXMLDeclaration(root, RequestContextUtils.getCharset());

        Signature sign = Signature.getInstance();
        String signedMsg = sign.sign(srcSign);
        // The wrapper code matches getBizCode, so both use "PJ11".
        return Packer.packToReqMsg("PJ11", signedMsg);
    }

    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest request, String rspStr) {
        // The request's infos are updated in place from the response, and that same list is
        // returned.
        List<NotePayableInfo> infos = request.getNotePayableInfoList();
        QueryResultUtil.parserCommon(infos, rspStr);
        return infos;

    }
}
