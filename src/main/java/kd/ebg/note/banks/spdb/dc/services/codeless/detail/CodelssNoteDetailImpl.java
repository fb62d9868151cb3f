/*
 * Builds and reads the paged PJ25 query that lists electronic notes of one account, and turns each
 * returned entry into a Detail. pack maps the request's transaction type to a bank business code,
 * builds an XML body, signs it and wraps it. parse first checks that the response code is
 * "AAAAAAA", then validates the signed payload and maps the fields of each list entry. Paging
 * starts at tag "1" and moves forward in steps of 20, which matches the fixed queryNumber. For
 * sign-in queries (tranType "10"), endorsement history is also fetched for each entry through
 * EndorseImpl.
 */
package kd.ebg.note.banks.spdb.dc.services.codeless.detail;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import kd.ebg.note.banks.spdb.dc.BankBusinessConfig;
import kd.ebg.note.banks.spdb.dc.services.util.Check;
import kd.ebg.note.banks.spdb.dc.services.util.Packer;
import kd.ebg.note.banks.spdb.dc.services.util.Parser;
import kd.ebg.note.banks.spdb.dc.services.util.Signature;
import kd.ebg.note.business.noteDetail.atomic.AbstractNoteDetailImpl;
import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequest;
import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequestBody;
import kd.ebg.note.common.entity.biz.notedetail.Detail;
import kd.ebg.note.common.entity.biz.notedetail.NoteDetailRequest;
import kd.ebg.note.common.entity.biz.notedetail.NoteSidesInfo;

import org.jdom2.Element;

public class CodelssNoteDetailImpl extends AbstractNoteDetailImpl {

    public String getDeveloper() {
        return null;
    }

    public String getBizCode() {
        // The same "PJ25" code is passed to Packer.packToReqMsg in pack.
        return "PJ25";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("新票待签收票据获取", "CodelssNoteDetailImpl_0", "ebg-note-banks-spdb-dc", new Object[0]);
    }

    /**
     * match always returns false. CodelessNoteDetailPretreatImpl names this class from its
     * getReplyClass.
     */
    @Override
    public boolean match(NoteDetailRequest noteDetailRequest) {
        return false;
    }

    /**
     * pagetag becomes beginNumber. Page size is fixed at 20, so beginNumber "21" with queryNumber
     * "20" asks for the second page.
     */
    public String pack(BankNoteDetailRequest request, String pagetag) {
        String transCode = "";
        BankNoteDetailRequestBody body = request.getBody();
        // The mapping is "03"→BC03, "02"→BC02, "10"→BC07 and "20"→BC13. Any other type throws a
        // service exception before any XML is built. A null tranType throws a NullPointerException
        // at equals.
        if (body.getTranType().equals("03")) {//03 出票
            transCode = "BC03";
        } else if (body.getTranType().equals("02")) {//02 背书
            transCode = "BC02";
        } else if (body.getTranType().equals("10")) {//10 签收
            transCode = "BC07";
        } else if (body.getTranType().equals("20")) {//20 到期
            transCode = "BC13";
        } else {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("无法处理的回复类型！请联系管理员！", "CodelssNoteDetailImpl_1", "ebg-note-banks-spdb-dc", new Object[0]));
        }
        //报文体
        Element root = new Element("body");
        JDomUtils.addChild(root, "signerAcct", request.getAcnt().getAccNo());
        JDomUtils.addChild(root, "eBillBusessType", transCode);
        JDomUtils.addChild(root, "eBillType", body.getDraftType());
        // transMasterID is looked up from BankBusinessConfig by the same account number that is
        // sent as signerAcct.
        JDomUtils.addChild(root, "transMasterID", BankBusinessConfig.getPayMasterID(request.getAcnt().getAccNo()));
        JDomUtils.addChild(root, "beginNumber", pagetag);
        JDomUtils.addChild(root, "queryNumber", "20");


        // The body is serialized without an XML declaration in the request-context charset. That
        // exact string is what gets signed, and the signed output is what Packer wraps under PJ25.
        String srcSign = JDomUtils.root2StringWithoutXMLDeclaration(root, RequestContextUtils.getCharset());
        Signature sign = Signature.getInstance();
        String signedMsg = sign.sign(srcSign);
        return Packer.packToReqMsg("PJ25", signedMsg);
    }

    /**
     * The code check runs on the raw response before signature validation, so bank error replies
     * are reported without validating their signature.
     */
    public List<Detail> parse(BankNoteDetailRequest rqst, String rspStr) {

        Element body;
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());

        BankResponse rsp = Parser.parseResponse(root);
        // Any code other than "AAAAAAA" throws a service exception whose message is the code and
        // the bank message joined with a space.
        if (!"AAAAAAA".equals(rsp.getResponseCode())) {
            String errorMsg = StringUtils.catWithSpace(rsp.getResponseCode(), rsp.getResponseMessage());
            throw EBExceiptionUtil.serviceException(errorMsg);
        }

        // Field data is read from the payload that Signature returns after validation, not from
        // the raw response.
        String rspData = Signature.getInstance().validateSignedData(rspStr);
        body = JDomUtils.string2Root(rspData, RequestContextUtils.getCharset());
        body.getChildTextTrim("totalNumber");

        //获取电子票据待签收信息
        Element lists = Check.checkNoNullChildElement(body, "lists");

        // JDOM's getChildren returns an empty list when there are no list children, so the loop
        // adds nothing and an empty result is returned.
        List<Element> localList = lists.getChildren("list");

        List<Detail> result = new ArrayList<>(16);
        for (Element element : localList) {

            Detail detailInfo = new Detail();
            // The Detail is added before its fields are set. Because the list holds the same
            // object, the setters below still show in the result.
            result.add(detailInfo);

            //交易流水号
            String transJnlNo = element.getChildTextTrim("transJnlNo");
            detailInfo.setBankRefKey(transJnlNo);

            //票据包号
            String billPackageNo = element.getChildTextTrim("billPackageNo");
            detailInfo.setNoteNo(billPackageNo);

            //子票号区间,low为最小号
            String sonBillRngLow = element.getChildTextTrim("sonBillRngLow");
            detailInfo.setStartNo(sonBillRngLow);

            //子票号区间,hight为最大号
            String sonBillRngHight = element.getChildTextTrim("sonBillRngHight");
            detailInfo.setEndNo(sonBillRngHight);

            //出票日期
            String voteDate = element.getChildTextTrim("voteDate");
            detailInfo.setIssueDate(voteDate);

            //到期日期
            String expiryDate = element.getChildTextTrim("expiryDate");
            detailInfo.setDueDate(expiryDate);

            //是否可拆分,0可拆分，1不可拆分
            String unpackFlag = element.getChildTextTrim("unpackFlag");
            detailInfo.setGrdBag(unpackFlag);

            //票据类型,1银承；2商承；3财票；4国库；5贸融；6个人消费
            String eBillType = element.getChildTextTrim("eBillType");
            detailInfo.setDraftType(eBillType);

            //票据金额,单位：分
            String eBillAmount = element.getChildTextTrim("eBillAmount");
            // The amount in fen is passed through as a string without conversion, so "150000"
            // stays "150000" rather than becoming 1500.00.
            detailInfo.setAmount(eBillAmount);

            //是否可背书,0不可背书,1可背书
            String canTransferFlag = element.getChildTextTrim("canTransferFlag");
            detailInfo.setTransferFlag(canTransferFlag);

            //票据状态
            String eBillStatus = element.getChildTextTrim("eBillStatus");
            detailInfo.setNoteStatus(eBillStatus);

            //机构流通状态
            String billCirulateFlag = element.getChildTextTrim("billCirulateFlag");
            //是否新流通 0否 1是
            detailInfo.setIsNewECDS("0");
            //流通状态
            detailInfo.setCirStatus(billCirulateFlag);


            //申请人签发日期
            String applyDate = element.getChildTextTrim("applyDate");
            detailInfo.setApplicationDate(applyDate);

            //申请人名称
            String applyName = element.getChildTextTrim("applyName");
            //申请人账号
            String applyAcctNo = element.getChildTextTrim("applyAcctNo");
            //申请人开户行行号
            String applyBankNo = element.getChildTextTrim("applyBankNo");
            //申请人开户行名称
            String applyBankName = element.getChildTextTrim("applyBankName");
            // The applicant's values are also copied into the holder fields and the
            // previous-holder name, so these fields always equal the applicant's for this query.
            detailInfo.setApplicantAcName(applyName);//申请人名称（同出票人）
            detailInfo.setApplicantAcNo(applyAcctNo);//申请人账号（同出票人）
            detailInfo.setApplicantBankCnaps(applyBankNo);//申请人开户行行号（同出票人行）
            detailInfo.setApplicantBankName(applyBankName);//申请人开户行名称（同出票人行）
            detailInfo.setHolderBankName(applyBankName);//持有人开户行名称（同出票人行）
            detailInfo.setHolderCnapsCode(applyBankNo);//持有人联行号（同出票人行)
            detailInfo.setHolderAccNo(applyAcctNo);//持有人账号(同出票人）
            detailInfo.setPreHolderName(applyName);//前手名称(同出票人）

            //出票人名称
            String eDrawerName = element.getChildTextTrim("eDrawerName");
            //出票人账号
            String eDrawerAcctNo = element.getChildTextTrim("eDrawerAcctNo");
            //出票人开户行行号
            String eDrawerBankNo = element.getChildTextTrim("eDrawerBankNo");
            //出票人开户行行名
            String eDrawerBankName = element.getChildTextTrim("eDrawerBankName");
            detailInfo.setDrawerAccName(eDrawerName);
            detailInfo.setDrawerAccNo(eDrawerAcctNo);
            detailInfo.setDrawerCnapsCode(eDrawerBankNo);
            detailInfo.setDrawerBankName(eDrawerBankName);


            //承兑人名称
            String acceptorName = element.getChildTextTrim("acceptorName");
            //承兑人账号
            String acceptorAcctNo = element.getChildTextTrim("acceptorAcctNo");
            //承兑人开户行行号
            String acceptorBankNo = element.getChildTextTrim("acceptorBankNo");
            //承兑人开户行行名
            String acceptorBankName = element.getChildTextTrim("acceptorBankName");
            detailInfo.setAcceptorAccName(acceptorName);
            detailInfo.setAcceptorAccNo(acceptorAcctNo);
            detailInfo.setAcceptorCnapsCode(acceptorBankNo);
            detailInfo.setAcceptorBankName(acceptorBankName);

            //收款人名称
            String takerName = element.getChildTextTrim("takerName");
            //收款人账号
            String takerAcctNo = element.getChildTextTrim("takerAcctNo");
            //收款人开户行行号
            String takerBankNo = element.getChildTextTrim("takerBankNo");
            //收款人开户行行名
            String takerBankName = element.getChildTextTrim("takerBankName");
            detailInfo.setPayeeAccName(takerName);
            detailInfo.setPayeeAccNo(takerAcctNo);
            detailInfo.setPayeeCnapsCode(takerBankNo);
            detailInfo.setPayeeBankName(takerBankName);
            // 结算方式
            String settleType = element.getChildTextTrim("settleType");
            detailInfo.setSettleWay(settleType);
            // 清算方式
            String liquidityType = element.getChildTextTrim("liquidityType");
            detailInfo.setClearType(liquidityType);
            //查背书信息的条件
            if ("10".equals(rqst.getBody().getTranType())) {
                try {
                    EndorseImpl endorse = new EndorseImpl();
                    // getMessage is called once for each entry, so a full page of 20 entries makes
                    // up to 20 extra lookups keyed by package number and sub-note range.
                    List<NoteSidesInfo> noteSidesInfo = endorse.getMessage(billPackageNo, sonBillRngLow, sonBillRngHight);
                    detailInfo.setNoteSidesInfo(noteSidesInfo);
                } catch (Exception e) {
                    detailInfo.setIsNoteSidesError("Y");
                }
            }
        }

        return result;
    }

    public boolean isNeedPage() {
        return true;
    }

    @Override
    public String getFirstPageTag() {
        return "1";
    }

    /**
     * The response is parsed and its signature validated again here, separately from parse. A
     * non-success code makes this method return null instead of throwing.
     */
    public String getNextPageTag(String rspStr, String pageTag) {
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());

        BankResponse rsp = Parser.parseResponse(root);
        if (!"AAAAAAA".equals(rsp.getResponseCode())) {
            return null;
        }
        String rspData = Signature.getInstance().validateSignedData(rspStr);
        Element body = JDomUtils.string2Root(rspData, RequestContextUtils.getCharset());
        String totalNumber = body.getChildTextTrim("totalNumber");
        // Integer.parseInt throws a NumberFormatException if totalNumber is missing or not
        // numeric. pageTag is parsed the same way.
        int totalNo = Integer.parseInt(totalNumber);
        int page = Integer.parseInt(pageTag);

        // With pageTag "1" and totalNumber 20: 1+20 = 21 > 20, so there is no next page.
        if (page + 20 > totalNo) {
            return null;
        }
        // With pageTag "1" and totalNumber 35, the next tag is 1+20 = "21".
        return page + 20 + "";

    }

    /**
     * rspStr is ignored. The result depends only on whether pageTag is empty as judged by
     * StringUtils.isEmpty.
     */
    public boolean isLastPage(String rspStr, String pageTag) {
        if (StringUtils.isEmpty(pageTag)) {
            return true;
        }
        return false;
    }


}
