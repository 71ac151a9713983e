/*
 * Holds sixteen independent boolean flags, lead1 through lead16, and nothing in the class links
 * one flag to another. An instance is built either empty, through the no-argument constructor, or
 * fully, through the sixteen-argument constructor. After that, each flag is read and changed on
 * its own through its is/set pair. The class is Serializable, so an instance can travel through
 * Java serialization as a whole.
 */
package com.talrivik.tosingpk.module.entry;

import java.io.Serializable;

public class GuideItem implements Serializable {

    /**
     * Every flag is a primitive boolean, so it can never be null, and any flag the caller does not
     * set stays false.
     */
    private boolean lead1;
    private boolean lead2;
    private boolean lead3;
    private boolean lead4;
    private boolean lead5;
    private boolean lead6;
    private boolean lead7;
    private boolean lead8;
    private boolean lead9;
    private boolean lead10;
    private boolean lead11;
    private boolean lead12;
    private boolean lead13;
    private boolean lead14;
    private boolean lead15;
    private boolean lead16;

    /**
     * Leaves all sixteen flags false; callers switch individual ones on afterwards with the
     * setters.
     */
    public GuideItem() {
    }

    /**
     * Arguments are positional: the nth boolean goes to lead n, so passing true first and false
     * for the other fifteen sets only lead1. All sixteen parameters share one type, so swapping
     * two arguments still compiles. Check the order against the field names when editing a call.
     */
    public GuideItem(boolean lead1, boolean lead2, boolean lead3, boolean lead4, boolean lead5, boolean lead6, boolean lead7, boolean lead8, boolean lead9, boolean lead10, boolean lead11, boolean lead12, boolean lead13, boolean lead14, boolean lead15, boolean lead16) {
        this.lead1 = lead1;
        this.lead2 = lead2;
        this.lead3 = lead3;
        this.lead4 = lead4;
        this.lead5 = lead5;
        this.lead6 = lead6;
        this.lead7 = lead7;
        this.lead8 = lead8;
        this.lead9 = lead9;
        this.lead10 = lead10;
        this.lead11 = lead11;
        this.lead12 = lead12;
        this.lead13 = lead13;
        this.lead14 = lead14;
        this.lead15 = lead15;
        this.lead16 = lead16;

    }

    /**
     * Each is/set pair from here on touches only its own field, so changing one flag never affects
     * another.
     */
    public boolean isLead1() {
        return lead1;
    }

    public void setLead1(boolean lead1) {
        this.lead1 = lead1;
    }

    public boolean isLead2() {
        return lead2;
    }

    public void setLead2(boolean lead2) {
        this.lead2 = lead2;
    }

    public boolean isLead3() {
        return lead3;
    }

    public void setLead3(boolean lead3) {
        this.lead3 = lead3;
    }

    public boolean isLead4() {
        return lead4;
    }

    public void setLead4(boolean lead4) {
        this.lead4 = lead4;
    }

    public boolean isLead5() {
        return lead5;
    }

    public void setLead5(boolean lead5) {
        this.lead5 = lead5;
    }

    public boolean isLead6() {
        return lead6;
    }

    public void setLead6(boolean lead6) {
        this.lead6 = lead6;
    }

    public boolean isLead7() {
        return lead7;
    }

    public void setLead7(boolean lead7) {
        this.lead7 = lead7;
    }

    public boolean isLead8() {
        return lead8;
    }

    public void setLead8(boolean lead8) {
        this.lead8 = lead8;
    }

    public boolean isLead9() {
        return lead9;
    }

    public void setLead9(boolean lead9) {
        this.lead9 = lead9;
    }

    public boolean isLead10() {
        return lead10;
    }

    public void setLead10(boolean lead10) {
        this.lead10 = lead10;
    }

    public boolean isLead11() {
        return lead11;
    }

    public void setLead11(boolean lead11) {
        this.lead11 = lead11;
    }

    public boolean isLead12() {
        return lead12;
    }

    public void setLead12(boolean lead12) {
        this.lead12 = lead12;
    }

    public boolean isLead13() {
        return lead13;
    }

    public void setLead13(boolean lead13) {
        this.lead13 = lead13;
    }

    public boolean isLead14() {
        return lead14;
    }

    public void setLead14(boolean lead14) {
        this.lead14 = lead14;
    }

    public boolean isLead15() {
        return lead15;
    }

    public void setLead15(boolean lead15) {
        this.lead15 = lead15;
    }

    public boolean isLead16() {
        return lead16;
    }

    public void setLead16(boolean lead16) {
        this.lead16 = lead16;
    }
}
