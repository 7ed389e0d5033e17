package com.lormetec.ctb.gen;

/** Declarations in this file defines the constrants. */
public final class QUESTIONFILTER {
    /**
     * Values are spaced 1000 apart. The class holds only statics, so toString() shows no fields.
     */
    public static final int COLLECT_DATE = 1000;
    public static final int FREQUENCE = 2000;
    public static final int DIFFICULTY = 3000;
    @Override
    public String toString() {
        return "QUESTIONFILTER{" +
        "}";
    }
}
