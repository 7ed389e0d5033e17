package com.lormetec.ctb.gen;

/** Declarations in this file defines the constrants. */
public final class NOTETYPE {
    /**
     * Values are spaced 1000 apart. The class holds only statics, so toString() shows no fields.
     */
    public static final int VEDIO = 1000;
    public static final int AUDIO = 2000;
    public static final int IMAGE = 3000;
    public static final int TEXT = 4000;
    @Override
    public String toString() {
        return "NOTETYPE{" +
        "}";
    }
}
