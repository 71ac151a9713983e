/*
 * Plain data holder.
 */
package com.talrivik.tosingpk.module.entry;

import java.io.Serializable;

/**
 * A work handed between screens; only its id is read.
 */
public class MyWorkInfo {

    public static class ResultsBean implements Serializable {

        private String id;

        public String getId() {
            return id;
        }
    }
}
