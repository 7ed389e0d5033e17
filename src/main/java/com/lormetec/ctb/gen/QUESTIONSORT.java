package com.lormetec.ctb.gen;

/** Declarations in this file defines the constrants. */
public final class QUESTIONSORT {
    /**
     * Both values are non-zero and 1000 apart. The class holds only statics, so toString() shows
     * no fields.
     */
    public static final int ASCEND = 1000;
    public static final int DESCEND = 2000;
    @Override
    public String toString() {
        return "QUESTIONSORT{" +
        "}";
    }
}
