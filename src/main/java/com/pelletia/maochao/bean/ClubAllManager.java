/*
 * Groups three ClubManager objects, ma, mb and mc, which the constructor sets together and setters
 * can replace one at a time.
 */
package com.pelletia.maochao.bean;

public class ClubAllManager {
    private ClubManager ma;
    private ClubManager mb;

    public ClubAllManager(ClubManager ma, ClubManager mb, ClubManager mc) {
        this.ma = ma;
        this.mb = mb;
        this.mc = mc;
    }

    /**
     * The constructor assigns this field even though it is declared below it; null is accepted for
     * any of the three.
     */
    private ClubManager mc;

    public ClubManager getMa() {
        return ma;
    }

    public ClubManager getMb() {
        return mb;
    }

    public ClubManager getMc() {
        return mc;
    }

    public void setMa(ClubManager ma) {
        this.ma = ma;
    }

    public void setMb(ClubManager mb) {
        this.mb = mb;
    }

    public void setMc(ClubManager mc) {
        this.mc = mc;
    }
}
