/*
 * Plain data holder.
 */
package com.talrivik.tosingpk.module.entry;

/**
 * The local play settings: whether to ask before using mobile data, and the choice made.
 */
public class Setting {

    private int wifi;
    private boolean prompt;
    private boolean diialog;

    public int getWifi() {
        return wifi;
    }

    public void setWifi(int wifi) {
        this.wifi = wifi;
    }

    public boolean isPrompt() {
        return prompt;
    }

    public void setPrompt(boolean prompt) {
        this.prompt = prompt;
    }

    public boolean isDiialog() {
        return diialog;
    }

    public void setDiialog(boolean diialog) {
        this.diialog = diialog;
    }
}
