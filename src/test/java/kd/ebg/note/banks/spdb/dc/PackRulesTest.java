/*
 * Checks what pack() puts in each request by calling the implementation classes directly and
 * decoding the signed body with Host.body, plus which notes the pretreats route. Most cases need
 * no bank, but the discount and accept cases issue real notes first, because packing a discount
 * queries the bank for the note and accepting runs a full submission. Each table test names its
 * case in the assertion message or loops over pairs of input and expected code.
 */
package kd.ebg.note.banks.spdb.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.note.banks.spdb.dc.services.codeless.CodelessNotePayablePretreatImpl;
import kd.ebg.note.banks.spdb.dc.services.codeless.CodelessNoteReceivablePretreatImpl;
import kd.ebg.note.banks.spdb.dc.services.codeless.detail.CodelessNoteDetailPretreatImpl;
import kd.ebg.note.banks.spdb.dc.services.codeless.detail.CodelssNoteDetailImpl;
import kd.ebg.note.banks.spdb.dc.services.codeless.payable.register.CodelessRegisterImpl;
import kd.ebg.note.banks.spdb.dc.services.codeless.receivable.discount.CodelessDiscountImpl;
import kd.ebg.note.banks.spdb.dc.services.codeless.receivable.endorse.CodelessEndorseImpl;
import kd.ebg.note.banks.spdb.dc.services.codeless.receivable.payment.CodelessPaymentImpl;
import kd.ebg.note.banks.spdb.dc.services.codeless.receivable.signin.CodelessSigninImpl;
import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequest;
import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequestBody;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.model.NotePayableInfo;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom2.Element;
import org.junit.jupiter.api.Test;

/**
 * The rules that decide what the plug-in sends: routes, and the fields each operation derives.
 */
class PackRulesTest extends Host {

    /**
     * A receivable request for the context account, for packing directly without the Host runner.
     */
    private static BankNoteReceivableRequest request(NoteReceivableInfo... notes) {
        return new BankNoteReceivableRequest(EBContext.getContext().getAcnt(), Arrays.asList(notes));
    }

    /**
     * The entry at index in the body's lists; fails if the entry is absent.
     */
    private static Element list(Element body, int index) {
        return body.getChild("lists").getChildren("list").get(index);
    }

    @Test
    void routesTakeOnlyTheCodelessFlagAndPledgeHasNoClass() {
        NotePayableInfo payable = new NotePayableInfo();
        NoteReceivableInfo receivable = new NoteReceivableInfo();
        // Neither an unset flag nor "1" routes; only the "0" set by Host.note does.
        assertFalse(new CodelessNotePayablePretreatImpl().match(payable));
        assertFalse(new CodelessNoteReceivablePretreatImpl().match(receivable));
        payable.setIsNewECDS("1");
        receivable.setIsNewECDS("1");
        assertFalse(new CodelessNotePayablePretreatImpl().match(payable));
        assertFalse(new CodelessNoteReceivablePretreatImpl().match(receivable));
        // The detail pretreat matches on the body's first field alone, even with no account and no
        // draft type.
        assertTrue(new CodelessNoteDetailPretreatImpl().match(new BankNoteDetailRequest(null, new BankNoteDetailRequestBody("0", "03", null))));
        assertFalse(new CodelessNoteDetailPretreatImpl().match(new BankNoteDetailRequest(null, new BankNoteDetailRequestBody("1", "03", null))));
        // These operations have no implementation class: asking for one raises a service
        // exception.
        for (String operation : new String[] {"note_pledge", "note_removepledge", "note_discountamount"}) {
            assertThrows(EBServiceException.class, () -> new CodelessNoteReceivablePretreatImpl().getImplClassName(operation));
        }
    }

    @Test
    void issueTransactionType() {
        // With the acceptor at this bank, AC01 with both auto flags gives 03; AC02 gives 02 when
        // auto accept is 1, and with neither flag AC01 gives 02 and AC02 gives 01; another
        // acceptor bank gives 01 even with both flags.
        as(A);
        // acceptor bank, auto receive, auto accept, draft type -> eDraweringTxType
        String[][] cases = {{SPDB, "1", "1", "AC01", "03"}, {SPDB, "1", "1", "AC02", "02"}, {SPDB, "0", "1", "AC02", "02"},
            {SPDB, "0", "0", "AC01", "02"}, {SPDB, "0", "0", "AC02", "01"}, {"中国工商银行上海分行", "1", "1", "AC01", "01"}};
        for (String[] c : cases) {
            NotePayableInfo note = issue("1.00", B);
            note.setAcceptorBankName(c[0]);
            note.setAutoReceive(c[1]);
            note.setAutoAccept(c[2]);
            note.setDraftType(c[3]);
            String packet = new CodelessRegisterImpl().pack(new BankNotePayableRequest(EBContext.getContext().getAcnt(), Arrays.asList(note)), null);
            assertEquals(c[4], body(packet).getChildText("eDraweringTxType"), String.join(",", c));
        }
    }

    @Test
    void signInBusinessTypesAndRefusal() {
        as(B);
        // Operation code to sign-in business type: 10 to BC07, 03 to BC03, 02 to BC02, 20 to BC13.
        String[][] codes = {{"10", "BC07"}, {"03", "BC03"}, {"02", "BC02"}, {"20", "BC13"}};
        for (String[] code : codes) {
            NoteReceivableInfo note = note(new NoteReceivableInfo(), "1.00");
            note.setOperationCode(code[0]);
            // A refusal, so each packed body must carry reason CP06 and the fixed refusal remark.
            note.setOtherInfo("SU01");
            Element body = body(new CodelessSigninImpl().pack(request(note), null));
            assertEquals(code[1], body.getChildText("signEBillBusinessType"));
            assertEquals("CP06", body.getChildText("noPayReason"));
            assertEquals("拒签", body.getChildText("noPayRemark"));
        }
        NoteReceivableInfo unknown = note(new NoteReceivableInfo(), "1.00");
        unknown.setOperationCode("99");
        // An unmapped operation code fails during packing, with a message naming the code.
        EBServiceException e = assertThrows(EBServiceException.class, () -> new CodelessSigninImpl().pack(request(unknown), null));
        assertEquals("暂不支持签收类型：99", e.getMessage());
    }

    @Test
    void discountFields() {
        // A real synced issue is needed because packing a discount looks the note up at the bank.
        NotePayableInfo issued = issued(B);
        as(B);
        NoteReceivableInfo note = held(issued);
        // Discount type 3 requires the buyer's interest ratio; packing without it fails.
        note.setDiscountType("3");
        EBServiceException noRatio = assertThrows(EBServiceException.class, () -> new CodelessDiscountImpl().pack(request(note), null));
        assertEquals("协议付息中，未上送买方付息比例", noRatio.getMessage());

        note.setIncreaseRate("0.5");
        // grdBag "0" sends the range as 0 to 0, and a payee at this bank gives acceptance type 00.
        note.setGrdBag("0");
        note.setPayeeBankName(SPDB);
        Element body = body(new CodelessDiscountImpl().pack(request(note), null));
        assertEquals("00", body.getChildText("acceptanceType"));
        // With no settle way set the body carries ST02.
        assertEquals("ST02", body.getChildText("settleType"));
        assertEquals("0", list(body, 0).getChildText("sonBillRngLow"));
        assertEquals("0", list(body, 0).getChildText("sonBillRngHight"));
        assertEquals("0.5", list(body, 0).getChildText("interestRatio"));
        // Two adjusting days come from the Saturday due date set by Host.note.
        assertEquals("2", list(body, 0).getChildText("adjustingDays"));

        // grdBag "1" sends the issued note's own range, a payee at another bank gives 01, and the
        // settle way is passed through.
        note.setGrdBag("1");
        note.setSettleWay("ST01");
        note.setPayeeBankName("中国工商银行上海分行");
        body = body(new CodelessDiscountImpl().pack(request(note), null));
        assertEquals("01", body.getChildText("acceptanceType"));
        assertEquals("ST01", body.getChildText("settleType"));
        assertEquals(issued.getEndNo(), list(body, 0).getChildText("sonBillRngHight"));
        // A missing payee bank name is treated like another bank: 01.
        note.setPayeeBankName(null);
        assertEquals("01", body(new CodelessDiscountImpl().pack(request(note), null)).getChildText("acceptanceType"));

        // An unknown bill number finds nothing in the bank's lookup, so packing fails with the
        // lookup's message.
        note.setBillNo("999");
        EBServiceException unknown = assertThrows(EBServiceException.class, () -> new CodelessDiscountImpl().pack(request(note), null));
        assertTrue(unknown.getMessage().startsWith("可操作票据查询该票不可做此业务"));
    }

    @Test
    void paymentTypeByDueDate() {
        as(B);
        NoteReceivableInfo dueToday = note(new NoteReceivableInfo(), "1.00");
        dueToday.setDueDate(LocalDate.now());
        dueToday.setExplanation("late");
        NoteReceivableInfo dueTomorrow = note(new NoteReceivableInfo(), "1.00");
        dueTomorrow.setDueDate(LocalDate.now().plusDays(1));
        // Entries follow request order, so index 0 is the note due today and index 1 the one due
        // tomorrow.
        Element body = body(new CodelessPaymentImpl().pack(request(dueToday, dueTomorrow), null));
        // Due today gives payment type 02 with the explanation as overdue remark.
        assertEquals("02", list(body, 0).getChildText("cuePayType"));
        assertEquals("late", list(body, 0).getChildText("overdueRemark"));
        assertEquals("01", list(body, 1).getChildText("cuePayType"));
        // Due tomorrow gives 01 and no overdue remark element at all.
        assertNull(list(body, 1).getChild("overdueRemark"));
    }

    @Test
    void listingTranTypes() {
        as(B);
        // Listing type to business type, using the same codes as sign-in.
        String[][] types = {{"03", "BC03"}, {"02", "BC02"}, {"10", "BC07"}, {"20", "BC13"}};
        for (String[] type : types) {
            BankNoteDetailRequest request = new BankNoteDetailRequest(EBContext.getContext().getAcnt(), new BankNoteDetailRequestBody("0", type[0], "AC02"));
            assertEquals(type[1], body(new CodelssNoteDetailImpl().pack(request, "1")).getChildText("eBillBusessType"));
        }
        BankNoteDetailRequest unknown = new BankNoteDetailRequest(EBContext.getContext().getAcnt(), new BankNoteDetailRequestBody("0", "99", "AC02"));
        // An unmapped listing type fails at packing with a fixed message.
        EBServiceException e = assertThrows(EBServiceException.class, () -> new CodelssNoteDetailImpl().pack(unknown, "1"));
        assertEquals("无法处理的回复类型！请联系管理员！", e.getMessage());
    }

    @Test
    void acceptAndEndorseSendOneEntryPerNote() {
        NotePayableInfo first = issued(B);
        NotePayableInfo second = issued(B);
        as(B);
        NoteReceivableInfo one = held(first);
        NoteReceivableInfo two = held(second);
        two.setTransferFlag("EM01");
        List<Element> endorse = body(new CodelessEndorseImpl().pack(request(one, two), null)).getChild("lists").getChildren("list");
        // Each note gets its own entry with its own transfer flag; the second's EM01 is not
        // replaced by the first's.
        assertEquals("EM01", endorse.get(1).getChildText("canTransferFlag"));
        // Both issued notes are prompted for acceptance in one batch; the second's reference must
        // show in A's listing.
        List<NotePayableInfo> accepted = payable("remit_accept", true, prepare(first), prepare(second));
        assertNotNull(detail(listing(A, "10"), accepted.get(1).getBankRefKey()));
    }

    /**
     * Clears the issue batch so the next payable call submits instead of only syncing.
     */
    private static NotePayableInfo prepare(NotePayableInfo issued) {
        issued.setRspserialno(null);
        return issued;
    }
}
