// Stand-in for the host platform (no registry serves it): only the members the plug-in calls.
package kd.ebg.note.common.entity.biz.notedetail;

/**
 * One back-side (endorsement) entry of a note.
 */
public class NoteSidesInfo {
    private String signDate;
    private String businessCode;
    private String initiatorName;
    private String initiatorAcNo;
    private String initiatorBankCnaps;
    private String opponentName;
    private String opponentAcNo;
    private String opponentBankCnaps;
    private String resv1;
    private String remark;

    public String getSignDate() {
        return signDate;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public String getInitiatorName() {
        return initiatorName;
    }

    public void setInitiatorName(String initiatorName) {
        this.initiatorName = initiatorName;
    }

    public void setInitiatorAcNo(String initiatorAcNo) {
        this.initiatorAcNo = initiatorAcNo;
    }

    public void setInitiatorBankCnaps(String initiatorBankCnaps) {
        this.initiatorBankCnaps = initiatorBankCnaps;
    }

    public String getOpponentName() {
        return opponentName;
    }

    public void setOpponentName(String opponentName) {
        this.opponentName = opponentName;
    }

    public void setOpponentAcNo(String opponentAcNo) {
        this.opponentAcNo = opponentAcNo;
    }

    public void setOpponentBankCnaps(String opponentBankCnaps) {
        this.opponentBankCnaps = opponentBankCnaps;
    }

    public void setResv1(String resv1) {
        this.resv1 = resv1;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
