/*
 * Builds the PJ07 discount message for split-bill notes and reads its reply. pack first runs
 * SplideUtil's PJ23 query through doBiz and works from the infos in its response. It fills the
 * header from the first info and the request account, and chooses same-bank or cross-bank
 * acceptance from the payee bank name. It then writes one list entry per info with amounts, dates,
 * rate, adjustment days and interest terms. The body is signed and wrapped with Packer. parse
 * passes the response to QueryResultUtil.parserCommon and returns the request infos.
 */
package kd.ebg.note.banks.spdb.dc.services.codeless.receivable.discount;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import kd.ebg.note.banks.spdb.dc.BankBusinessConfig;
import kd.ebg.note.banks.spdb.dc.services.codeless.receivable.QueryReceivableImpl;
import kd.ebg.note.banks.spdb.dc.services.codeless.receivable.QueryResultUtil;
import kd.ebg.note.banks.spdb.dc.services.codeless.receivable.SplideUtil;
import kd.ebg.note.banks.spdb.dc.services.util.Packer;
import kd.ebg.note.banks.spdb.dc.services.util.Signature;
import kd.ebg.note.business.SameBankUtil;
import kd.ebg.note.business.noteReceivable.atomic.AbstractNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.atomic.IQueryNoteReceivable;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.business.noteReceivable.bank.EBBankNoteReceivableResponse;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom2.Element;

public class CodelessDiscountImpl extends AbstractNoteReceivableImpl {
    @Override
    public int getBatchSize() {
        // 不分批
        return 0;
    }

    @Override
    public Class<? extends IQueryNoteReceivable> defaultQueryClass() {
        // 使用自定义的查询
        return QueryReceivableImpl.class;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        // 浦发接口文档对应的方法
        return "PJ07";
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        // 按约定不匹配
        return false;
    }

    @Override
    public String pack(BankNoteReceivableRequest request, String extra) {
        // 先查询拆分票据数据，取调整天数
        EBBankNoteReceivableResponse dto = new SplideUtil().doBiz(request);
        // These entries come from the PJ23 response, not straight from the request;
        // SplideUtil.parse writes adjustDays only into reserved2 of the first request info, so
        // later entries send whatever reserved2 they already held.
        List<NoteReceivableInfo> infos = dto.getNoteReceivableInfos();
        BankAcnt bankAcnt = request.getAcnt();
        Element body = new Element("body");
        // totalNumber counts the returned infos, while totalAmount is taken from the request
        // total, not summed here.
        JDomUtils.addChild(body, "totalNumber", infos.size() + "");
        JDomUtils.addChild(body, "totalAmount", request.getTotalAmount().toPlainString());
        JDomUtils.addChild(body, "transMasterID", BankBusinessConfig.getPayMasterID(bankAcnt.getAccNo()));
        String payeeBankName = infos.get(0).getPayeeBankName();
        // An empty payee bank name falls back to cross-bank 01 without asking SameBankUtil.
        if (StringUtils.isEmpty(payeeBankName)) {
            // 默认跨行
            JDomUtils.addChild(body, "acceptanceType", "01");
        } else {
            // Only a result equal to the string 1 for the current bank version counts as same
            // bank; any other value, null included, gives cross-bank 01.
            if ("1".equals(SameBankUtil.isSameBank(EBContext.getContext().getBankVersionID(), payeeBankName))) {
                // 同行
                JDomUtils.addChild(body, "acceptanceType", "00");
            } else {
                // 跨行
                JDomUtils.addChild(body, "acceptanceType", "01");
            }
        }

        // 交易类型 贴现业务填 固定值“RM00”
        JDomUtils.addChild(body, "discountType", "RM00");
        // eBillType	票据类型
        JDomUtils.addChild(body, "eBillType", infos.get(0).getDraftType());
        // 记账帐号
        JDomUtils.addChild(body, "recordedAcctNo", infos.get(0).getAcceptorAccNo());
        // Recorded account and bank number are the first info's acceptor fields, not the request
        // account's.
        JDomUtils.addChild(body, "recordedBankNo", infos.get(0).getAcceptorBankCnaps());
        JDomUtils.addChild(body, "discounterName", bankAcnt.getAccName());
        JDomUtils.addChild(body, "acctNo", bankAcnt.getAccNo());
        // 被贴现方名称
        JDomUtils.addChild(body, "discounteeName", infos.get(0).getPayeeAccName());
        JDomUtils.addChild(body, "discounteeAcctNo", infos.get(0).getPayeeAccNo());
        JDomUtils.addChild(body, "discounteeBankNo", infos.get(0).getPayeeBankCnaps());
        // An empty settle way defaults to ST02; otherwise the first info's value is sent
        // unchanged.
        if (StringUtils.isEmpty(infos.get(0).getSettleWay())) {
            JDomUtils.addChild(body, "settleType", "ST02");// 默认ST02
        } else {
            JDomUtils.addChild(body, "settleType", infos.get(0).getSettleWay());
        }
        // 交易说明
        JDomUtils.addChild(body, "remark", infos.get(0).getExplanation());
        // Like the other header fields, remark and contract number are read from the first info
        // alone.
        JDomUtils.addChild(body, "bargainNo", infos.get(0).getContractNo());


        Element lists = new Element("lists");
        lists.setAttribute("name", "edraftList");
        JDomUtils.addChild(body, lists);
        for (int i = 0; i < infos.size(); i++) {
            Element list = new Element("list");
            JDomUtils.addChild(lists, list);
            // Every entry gets the same sequence number 0001, whatever its position in the loop.
            JDomUtils.addChild(list, "sequenceNo", "0001");
            JDomUtils.addChild(list, "billPackageNo", infos.get(i).getBillNo());
            JDomUtils.addChild(list, "eBillAmount", infos.get(i).getDraftAmount().toPlainString());// 票据总金额
            String startNo = infos.get(i).getStartNo();
            String endNo = infos.get(i).getEndNo();
            // A grdBag of 0 sends the range 0 to 0 instead of the info's start and end numbers;
            // any other value, null included, sends the real range.
            if ("0".equals(infos.get(i).getGrdBag())) {
                JDomUtils.addChild(list, "sonBillRngLow", "0");
                JDomUtils.addChild(list, "sonBillRngHight", "0");
            } else {
                JDomUtils.addChild(list, "sonBillRngLow", startNo);
                JDomUtils.addChild(list, "sonBillRngHight", endNo);
            }
            // applyAmount is this info's amount, kept apart from the whole draft amount sent as
            // eBillAmount above.
            JDomUtils.addChild(list, "applyAmount", infos.get(i).getAmount().toPlainString());
            JDomUtils.addChild(list, "voteDate", LocalDateUtil.formatDate(infos.get(i).getIssueDate()));

            JDomUtils.addChild(list, "expiryDate", LocalDateUtil.formatDate(infos.get(i).getDueDate()));
            // Discount amount, transfer flag and yearly rate are passed on as the strings the info
            // holds, with no formatting.
            JDomUtils.addChild(list, "discountAmount", infos.get(i).getDisCountAmount());

            // 可转让标志
            JDomUtils.addChild(list, "canTransferFlag", infos.get(i).getTransferFlag());
            // 贴现率
            JDomUtils.addChild(list, "discountYearRate", infos.get(i).getDisCountRate());
            // 调整天数
            JDomUtils.addChild(list, "adjustingDays", infos.get(i).getReserved2());

            // 付息方式
            String discountType = infos.get(i).getDiscountType();
            JDomUtils.addChild(list, "interestWay", discountType);
            // Only interest way 3 adds interestRatio, and then an empty increase rate aborts the
            // whole pack with an exception; other ways send no ratio.
            if ("3".equals(discountType)) { // 协议付息须传买方付息比例
                String interestRatio = infos.get(i).getIncreaseRate();
                if (StringUtils.isEmpty(interestRatio)) {
                    throw EBExceiptionUtil.serviceException(ResManager.loadKDString("协议付息中，未上送买方付息比例", "CodelessDiscountImpl_0", "ebg-note-banks-spdb-dc", new Object[0]));
                }
                // 买方付息比例
                JDomUtils.addChild(list, "interestRatio", interestRatio);
            }

            // 保证标识 固定传0
            JDomUtils.addChild(list, "ensureIdentification", "0");
        }


        // 报文签名
        String srcSign = JDomUtils.root2StringWithoutXMLDeclaration(body, RequestContextUtils.getCharset());
        // The signature covers the body serialized without an XML declaration in the request
        // charset, and Packer wraps that signed text with PJ07.
        Signature sign = Signature.getInstance();
        String signedMsg = sign.sign(srcSign);

        // 报文打包
        return Packer.packToReqMsg("PJ07", signedMsg);
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String responseMsg) {

        List<NoteReceivableInfo> infos = request.getNoteReceivableInfos();

        // parserCommon gets the request's info list, and that same list is returned as the result.
        QueryResultUtil.parserCommon(infos, responseMsg);
        return infos;
    }
}
