/*
 * Feeds hand-built bank answers straight to the payable and receivable QueryResultUtil parsers and
 * checks the state each note ends in. Row i of an answer updates note i, so each table lists
 * states in note order. pj28 builds the query rows, answer() from Host wraps them with a return
 * code, and the server only has to verify the signature.
 */
package kd.ebg.note.banks.spdb.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import kd.ebg.note.banks.spdb.dc.services.codeless.payable.QueryResultUtil;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.model.NoteInfo;
import kd.ebg.note.common.model.NotePayableInfo;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.junit.jupiter.api.Test;

/**
 * How the bank's answers set the notes: the PJ28 state mappings of both sides and the
 * submission answers, on answers that the signing box verifies.
 */
class SyncRulesTest extends Host {

    /** A PJ28 answer body, one list per row "pcsStatusMsg,status,billCirulateFlag,reserve2". */
    private static String pj28(String... rows) {
        // totalNumber always equals the number of rows given.
        StringBuilder body = new StringBuilder("<body><totalNumber>" + rows.length + "</totalNumber><lists>");
        for (int i = 0; i < rows.length; i++) {
            // The appended commas make sure at least four fields exist; the -1 limit keeps empty
            // ones, so "03,07" gives "03", "07" and empty fields.
            String[] r = (rows[i] + ",,,").split(",", -1);
            // A ';' in the fourth field becomes a comma in reserve2, since ',' splits fields:
            // "1;500" is sent as "1,500"; row i also gets sequence number SN i, package P i, range
            // 1 to 9 and failReason "reason".
            body.append("<list><pcsStatusMsg>").append(r[0]).append("</pcsStatusMsg><status>").append(r[1])
                    .append("</status><billCirulateFlag>").append(r[2]).append("</billCirulateFlag><reserve2>")
                    .append(r[3].replace(';', ',')).append("</reserve2><failReason>reason</failReason><businessSeqNo>SN")
                    .append(i).append("</businessSeqNo><billPackageNo>P").append(i).append("</billPackageNo>")
                    .append("<sonBillRngLow>1</sonBillRngLow><sonBillRngHight>9</sonBillRngHight></list>");
        }
        return body.append("</lists></body>").toString();
    }

    private static <T> List<T> notes(int count, Supplier<T> make) {
        List<T> notes = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            notes.add(make.get());
        }
        return notes;
    }

    /**
     * Checks only as many notes as states given, by position.
     */
    private static void assertStates(List<? extends NoteInfo> notes, PaymentState... states) {
        for (int i = 0; i < states.length; i++) {
            assertEquals(states[i], notes.get(i).getPaymentState(), "entry " + i);
        }
    }

    @Test
    void payableStates() {
        List<NotePayableInfo> notes = notes(9, NotePayableInfo::new);
        notes.get(0).setSubBizType("remit_register");
        // Status 07 with message 03 or 05 succeeds; status 01 with 03 or 02 is still SUBMITED; 04,
        // 07, 08, 09 and 06 with status 07 fail.
        QueryResultUtil.parserPayable(notes, answer("AAAAAAA",
                pj28("03,07", "05,07", "03,01", "04,07", "07,07", "08,07", "09,07", "06,07", "02,01")));
        assertStates(notes, PaymentState.SUCCESS, PaymentState.SUCCESS, PaymentState.SUBMITED, PaymentState.FAIL,
                PaymentState.FAIL, PaymentState.FAIL, PaymentState.FAIL, PaymentState.FAIL, PaymentState.SUBMITED);
        // A failure copies failReason, except 06, which gets the fixed refused-by-counterpart
        // message.
        assertEquals("reason", notes.get(3).getResponseMessage());
        assertEquals("对方拒绝签收", notes.get(7).getResponseMessage());
        // The bank reference comes from businessSeqNo: row 8 gives SN8.
        assertEquals("SN8", notes.get(8).getBankRefKey());
        // only an issue takes the package number and range
        assertEquals("P0", notes.get(0).getBillNo());
        assertEquals("9", notes.get(0).getEndNo());
        assertNull(notes.get(1).getBillNo());
    }

    @Test
    void receivableSignInStates() {
        List<NoteReceivableInfo> notes = notes(14, NoteReceivableInfo::new);
        for (int i = 0; i < notes.size(); i++) {
            notes.get(i).setSubBizType("note_signin");
            // Notes 0 to 6 sign (SU00) and notes 7 to 13 refuse (SU01), so each answer reads
            // against its own intent.
            notes.get(i).setOtherInfo(i < 7 ? "SU00" : "SU01");
        }
        kd.ebg.note.banks.spdb.dc.services.codeless.receivable.QueryResultUtil.parserReceivable(notes, answer("AAAAAAA",
                pj28("05,07", "07,07", "04,07", "06,07", "08,07", "09,07", "05,01",
                        "06,07", "04,07", "05,07", "07,07", "08,07", "09,07", "06,01")));
        // Signing succeeds on 05 or 07 with status 07; refusing succeeds only on 06; every other
        // final message fails, and status 01 stays SUBMITED.
        assertStates(notes, PaymentState.SUCCESS, PaymentState.SUCCESS, PaymentState.FAIL, PaymentState.FAIL,
                PaymentState.FAIL, PaymentState.FAIL, PaymentState.SUBMITED,
                PaymentState.SUCCESS, PaymentState.FAIL, PaymentState.FAIL, PaymentState.FAIL, PaymentState.FAIL,
                PaymentState.FAIL, PaymentState.SUBMITED);
    }

    @Test
    void receivableOtherStatesAndRange() {
        List<NoteReceivableInfo> notes = notes(9, NoteReceivableInfo::new);
        notes.forEach(n -> n.setSubBizType("note_endorse"));
        notes.get(1).setStartNo("7");
        kd.ebg.note.banks.spdb.dc.services.codeless.receivable.QueryResultUtil.parserReceivable(notes, answer("AAAAAAA",
                pj28("03,01,TF0301,1;500", "05,01,TF0301,1;", "07,01", "03,07,TF0302", "04,07", "08,07", "09,07",
                        "06,07", "02,01")));
        assertStates(notes, PaymentState.SUCCESS, PaymentState.SUCCESS, PaymentState.SUCCESS, PaymentState.SUBMITED,
                PaymentState.FAIL, PaymentState.FAIL, PaymentState.FAIL, PaymentState.FAIL, PaymentState.SUBMITED);
        // reserve2 "1,500" sets the range to 1 to 500.
        assertEquals("1", notes.get(0).getStartNo());
        assertEquals("500", notes.get(0).getEndNo());
        // reserve2 "1," with no end leaves the preset start 7 unchanged.
        assertEquals("7", notes.get(1).getStartNo());
        // Only message 06 marks the note as refused; a 09 failure leaves isRefuse null.
        assertEquals("1", notes.get(7).getIsRefuse());
        assertEquals("对方拒绝签收", notes.get(7).getResponseMessage());
        assertNull(notes.get(6).getIsRefuse());
    }

    @Test
    void syncErrorCodeLeavesEveryNoteUnknown() {
        List<NotePayableInfo> payable = notes(2, NotePayableInfo::new);
        // An error return code leaves every note UNKNOWN, however many there are, and copies the
        // code to each.
        QueryResultUtil.parserPayable(payable, answer("EYY8001", "<body/>"));
        assertStates(payable, PaymentState.UNKNOWN, PaymentState.UNKNOWN);
        List<NoteReceivableInfo> receivable = notes(2, NoteReceivableInfo::new);
        kd.ebg.note.banks.spdb.dc.services.codeless.receivable.QueryResultUtil.parserReceivable(receivable, answer("EYY8001", "<body/>"));
        assertStates(receivable, PaymentState.UNKNOWN, PaymentState.UNKNOWN);
        assertEquals("EYY8001", receivable.get(1).getResponseCode());
    }

    @Test
    void submissionAnswers() {
        List<NotePayableInfo> payable = notes(2, NotePayableInfo::new);
        // The same list goes through three answers in turn; each call resets every note's state.
        QueryResultUtil.parserCommon(payable, answer("EYY8997", "<body/>"));
        // EYY8997 fails every note and copies returnMsg, here "msg".
        assertStates(payable, PaymentState.FAIL, PaymentState.FAIL);
        assertEquals("msg", payable.get(1).getResponseMessage());
        QueryResultUtil.parserCommon(payable, answer("EYY0001", "<body/>"));
        // EYY0001 leaves every note UNKNOWN.
        assertStates(payable, PaymentState.UNKNOWN, PaymentState.UNKNOWN);
        // Return code AAAAAAA submits every note and gives each the answer's eBillBatchNo as its
        // batch number.
        QueryResultUtil.parserCommon(payable, answer("AAAAAAA", "<body><eBillBatchNo>PB1</eBillBatchNo></body>"));
        assertStates(payable, PaymentState.SUBMITED, PaymentState.SUBMITED);
        assertEquals("PB1", payable.get(0).getRspserialno());

        List<NoteReceivableInfo> receivable = notes(2, NoteReceivableInfo::new);
        // The receivable parser follows the same three rules for submission answers.
        kd.ebg.note.banks.spdb.dc.services.codeless.receivable.QueryResultUtil.parserCommon(receivable, answer("EYY8997", "<body/>"));
        assertStates(receivable, PaymentState.FAIL, PaymentState.FAIL);
        kd.ebg.note.banks.spdb.dc.services.codeless.receivable.QueryResultUtil.parserCommon(receivable, answer("EYY0001", "<body/>"));
        assertStates(receivable, PaymentState.UNKNOWN, PaymentState.UNKNOWN);
        kd.ebg.note.banks.spdb.dc.services.codeless.receivable.QueryResultUtil.parserCommon(receivable,
                answer("AAAAAAA", "<body><eBillBatchNo>PB2</eBillBatchNo></body>"));
        assertEquals(PaymentState.SUBMITED, receivable.get(1).getPaymentState());
        assertEquals("PB2", receivable.get(0).getRspserialno());
    }
}
