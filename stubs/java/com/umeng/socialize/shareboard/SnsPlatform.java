/*
 * Stand-in for the Umeng share SDK (not served by any registry): one entry of the share board.
 */
package com.umeng.socialize.shareboard;

public class SnsPlatform {
    // The platform's name, or a custom button's word as given to ShareAction.addButton
    public String mShowWord;
}
