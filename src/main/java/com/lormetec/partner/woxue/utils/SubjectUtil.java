/*
 * Turns a question subject code into display text by looking up one of the app's string resources
 * through the given context.
 */
package com.lormetec.partner.woxue.utils;

import android.content.Context;

import com.lormetec.ctb.gen.QUESTIONSUBJECT;
import com.lormetec.partner.woxue.R;

public class SubjectUtil {
    /**
     * Maps a subject type code to its localized name. Codes CHINESE to SCIENCE are specific
     * subjects. UNKNOW has its own unknown-subject string, distinct from the generic unknown text
     * returned for every other value, including 0 and negatives.
     */
    public static String getNameFromType(int type, Context context) {
        // Left unassigned on purpose: the compiler's definite-assignment check rejects the return
        // if a new branch forgets to set it.
        String subject;
        // Case labels must be compile-time constants, so every QUESTIONSUBJECT field used here is
        // a constant int; a new subject needs both a new case and a new string resource.
        switch (type) {
            case QUESTIONSUBJECT.CHINESE:
                subject = context.getString(R.string.subject_chinese);
                break;
            case QUESTIONSUBJECT.MATH:
                subject = context.getString(R.string.subject_math);
                break;
            case QUESTIONSUBJECT.ENGLISH:
                subject = context.getString(R.string.subject_english);
                break;
            case QUESTIONSUBJECT.PHYSICS:
                subject = context.getString(R.string.subject_physics);
                break;
            case QUESTIONSUBJECT.CHEMISTRY:
                subject = context.getString(R.string.subject_chemistry);
                break;
            case QUESTIONSUBJECT.BIOLOGY:
                subject = context.getString(R.string.subject_biology);
                break;
            case QUESTIONSUBJECT.LAW:
                subject = context.getString(R.string.subject_law);
                break;
            case QUESTIONSUBJECT.HISTORY:
                subject = context.getString(R.string.subject_history);
                break;
            case QUESTIONSUBJECT.GEOGRAPHY:
                subject = context.getString(R.string.subject_geography);
                break;
            case QUESTIONSUBJECT.HISTORY_SOCIETY:
                subject = context.getString(R.string.subject_history_society);
                break;
            case QUESTIONSUBJECT.SCIENCE:
                subject = context.getString(R.string.subject_science);
                break;
            case QUESTIONSUBJECT.UNKNOW:
                subject = context.getString(R.string.subject_un_know);
                break;
            default:
                subject = context.getString(R.string.str_common_unknow);
        }
        // Each case ends in break, so exactly one resource lookup runs per call.
        return subject;
    }
}
