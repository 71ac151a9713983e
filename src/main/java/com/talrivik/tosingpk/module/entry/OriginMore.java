/*
 * Plain data holder.
 */
package com.talrivik.tosingpk.module.entry;

/**
 * A list of songs to sing; only its item type is used.
 */
public class OriginMore {

    /**
     * OriginMore itself has no fields and no parse method. This item type has getters only, so its
     * values are set only through reflection, such as Gson's. bfnum and xhnum are ints and stay 0
     * when unset, while the other fields stay null.
     */
    public static class ResultsBean {

        private String name;
        private String imgAlbumUrl;
        private String imgHead;
        private String mvType;
        private String ycVipId;
        private String ycVipName;
        private int bfnum;
        private int xhnum;

        public String getName() {
            return name;
        }

        public String getImgAlbumUrl() {
            return imgAlbumUrl;
        }

        public String getImgHead() {
            return imgHead;
        }

        public String getMvType() {
            return mvType;
        }

        public String getYcVipId() {
            return ycVipId;
        }

        public String getYcVipName() {
            return ycVipName;
        }

        public int getBfnum() {
            return bfnum;
        }

        public int getXhnum() {
            return xhnum;
        }
    }
}
