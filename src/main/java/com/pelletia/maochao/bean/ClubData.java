/*
 * Mutable holder of club figures: active and member counts, order and leader amounts, experience,
 * next-level experience, grade and avatar address. Every figure is kept as a String.
 */
package com.pelletia.maochao.bean;

public class ClubData {
    /**
     * Counts and amounts are text, so callers must parse them before doing arithmetic. A field
     * that was never set stays null.
     */
    private String activeCount;
    private String incOrder;
    private String leaderAmount;
    private String memberCount;
    private String nextLvExp;
    private String orgAvatarUrl;
    private String orgExp;
    private String orgGrade;

    public String getActiveCount() {
        return activeCount;
    }

    public String getIncOrder() {
        return incOrder;
    }

    public String getLeaderAmount() {
        return leaderAmount;
    }

    public String getMemberCount() {
        return memberCount;
    }

    /**
     * Returned as stored; nothing here relates it to orgExp, so any progress calculation belongs
     * to the caller.
     */
    public String getNextLvExp() {
        return nextLvExp;
    }

    public String getOrgAvatarUrl() {
        return orgAvatarUrl;
    }

    public String getOrgExp() {
        return orgExp;
    }

    public String getOrgGrade() {
        return orgGrade;
    }

    public void setActiveCount(String activeCount) {
        this.activeCount = activeCount;
    }

    public void setIncOrder(String incOrder) {
        this.incOrder = incOrder;
    }

    public void setLeaderAmount(String leaderAmount) {
        this.leaderAmount = leaderAmount;
    }

    public void setMemberCount(String memberCount) {
        this.memberCount = memberCount;
    }

    public void setNextLvExp(String nextLvExp) {
        this.nextLvExp = nextLvExp;
    }

    public void setOrgAvatarUrl(String orgAvatarUrl) {
        this.orgAvatarUrl = orgAvatarUrl;
    }

    public void setOrgExp(String orgExp) {
        this.orgExp = orgExp;
    }

    public void setOrgGrade(String orgGrade) {
        this.orgGrade = orgGrade;
    }
}
