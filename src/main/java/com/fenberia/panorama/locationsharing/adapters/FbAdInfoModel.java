/*
 * Serializable holder for two counters and two identifier strings, all kept as text; the counter
 * getters return what was stored as a plain decimal number string, while the other getters and all
 * setters pass values through unchanged.
 */
package com.fenberia.panorama.locationsharing.adapters;

import java.io.Serializable;

public class FbAdInfoModel implements Serializable {
    String clicks="0";
    String imps="0";
    String fbIdInter="YOUR_PLACEMENT_ID";
    String interstitle="YOUR_ADMOB_INTERSTITIAL_ID";

    public FbAdInfoModel() {

    }

    public FbAdInfoModel(String clicks, String imps, String fbIdInter, String interstitle) {
        this.clicks = clicks;
        this.imps = imps;
        this.fbIdInter = fbIdInter;
        this.interstitle = interstitle;
    }

    @Override
    public String toString() {
        return "FbAdInfoModel [clicks=" + clicks + ", imps=" + imps + ", fbIdInter=" + fbIdInter + ", interstitle="
                + interstitle + "]";
    }

    /**
     * Parses the stored text as a long and returns its decimal form, so "007" yields "7"; text
     * that does not parse, including null, prints a stack trace and yields "0".
     */
    public String getClicks() {
        long cli=0;
        try{
            cli=Long.parseLong(clicks);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return "" + cli;
    }

    public void setClicks(String clicks) {
        this.clicks = clicks;
    }

    /**
     * Same fallback as getClicks: "12" stays "12" and "" gives "0".
     */
    public String getImps() {
        long imp=0;
        try{
            imp=Long.parseLong(imps);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return "" + imp;
    }

    public void setImps(String imps) {
        this.imps = imps;
    }

    public String getFbIdInter() {
        return fbIdInter;
    }

    public void setFbIdInter(String fbIdInter) {
        this.fbIdInter = fbIdInter;
    }

    public String getInterstitle() {
        return interstitle;
    }

    public void setInterstitle(String interstitle) {
        this.interstitle = interstitle;
    }
}
