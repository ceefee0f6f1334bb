/*
 * Serializable holder for the startup configuration returned by the init request, filled by Gson
 * from JSON whose keys match the field names, except the noble resource, which is read from
 * "nobleZip". Fields stay null, zero or 0.0 when the response leaves them out, and callers treat
 * those values as "not provided". The getters and setters only read and write the fields, and
 * toString prints just part of the state.
 */
package com.evdeza.xchat_core.initial;

import com.google.gson.annotations.SerializedName;
import com.evdeza.xchat_core.initial.bean.Contact;
import com.evdeza.xchat_core.initial.bean.WebPage;
import com.evdeza.xchat_core.monsterhunting.bean.MonsterInitInfo;
import com.evdeza.xchat_core.noble.NobleRight;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance succeeds only if every non-null nested object, such as each
 * Contact, WebPage or list element, is also Serializable.
 */
public class InitInfo implements Serializable {
    private FaceComponent faceJson;
    private SplashComponent splashVo;
    private List<NobleRight> rights;
    /**
     * The JSON key differs from the field name, so this annotation must stay if the field is
     * renamed, or the value silently comes back null.
     */
    @SerializedName("nobleZip")
    private NobleResourceComponent nobleResource;

    private List<MonsterInitInfo> monsters;
    /**
     * A primitive double, so a missing key leaves 0.0, which InitPresenter reads as "no rate sent"
     * rather than as a real rate.
     */
    private double exchangeGoldRate;

    private String openBoxIconUrl;

    private String newOpenBoxIconUrl;

    /**
     * A primitive int, so an absent key reads as 0 and can't be told apart from an explicit 0.
     */
    private int tabbar;

    private Contact contact;
    private WebPage pages;

    public Contact getContact() {
        return contact;
    }

    public double getExchangeGoldRate() {
        return exchangeGoldRate;
    }

    public FaceComponent getFaceJson() {
        return faceJson;
    }

    public List<MonsterInitInfo> getMonsters() {
        return monsters;
    }

    public String getNewOpenBoxIconUrl() {
        return newOpenBoxIconUrl;
    }

    public NobleResourceComponent getNobleResource() {
        return nobleResource;
    }

    public String getOpenBoxIconUrl() {
        return openBoxIconUrl;
    }

    public WebPage getPages() {
        return pages;
    }

    public List<NobleRight> getRights() {
        return rights;
    }

    public SplashComponent getSplashVo() {
        return splashVo;
    }

    public int getTabbar() {
        return tabbar;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public void setExchangeGoldRate(double exchangeGoldRate) {
        this.exchangeGoldRate = exchangeGoldRate;
    }

    public void setFaceJson(FaceComponent faceJson) {
        this.faceJson = faceJson;
    }

    public void setMonsters(List<MonsterInitInfo> monsters) {
        this.monsters = monsters;
    }

    public void setNewOpenBoxIconUrl(String newOpenBoxIconUrl) {
        this.newOpenBoxIconUrl = newOpenBoxIconUrl;
    }

    public void setNobleResource(NobleResourceComponent nobleResource) {
        this.nobleResource = nobleResource;
    }

    public void setOpenBoxIconUrl(String openBoxIconUrl) {
        this.openBoxIconUrl = openBoxIconUrl;
    }

    public void setPages(WebPage pages) {
        this.pages = pages;
    }

    public void setRights(List<NobleRight> rights) {
        this.rights = rights;
    }

    public void setSplashVo(SplashComponent splashVo) {
        this.splashVo = splashVo;
    }

    public void setTabbar(int tabbar) {
        this.tabbar = tabbar;
    }

    @Override
    public String toString() {
        // Only six fields appear here; the icon URLs, tabbar, contact and pages are left out of
        // the output.
        return "InitInfo{" +
                "faceJson=" + faceJson +
                ", splashVo=" + splashVo +
                ", rights=" + rights +
                ", nobleResource=" + nobleResource +
                ", monsters=" + monsters +
                ", exchangeGoldRate=" + exchangeGoldRate +
                '}';
    }
}
