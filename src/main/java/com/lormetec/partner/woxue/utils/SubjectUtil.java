package com.lormetec.partner.woxue.utils;

import android.content.Context;

import com.lormetec.partner.woxue.R;

public class SubjectUtil {
    /**
     * Maps a subject type code to its localized name. Codes 1 to 11 are specific subjects. Code
     * 100 has its own unknown-subject string, distinct from the generic unknown text returned for
     * every other value, including 0 and negatives.
     */
    public static String getNameFromType(int type, Context context) {
        String subject;
        switch (type) {
            case 1:
                subject = context.getString(R.string.subject_chinese);
                break;
            case 2:
                subject = context.getString(R.string.subject_math);
                break;
            case 3:
                subject = context.getString(R.string.subject_english);
                break;
            case 4:
                subject = context.getString(R.string.subject_physics);
                break;
            case 5:
                subject = context.getString(R.string.subject_chemistry);
                break;
            case 6:
                subject = context.getString(R.string.subject_biology);
                break;
            case 7:
                subject = context.getString(R.string.subject_law);
                break;
            case 8:
                subject = context.getString(R.string.subject_history);
                break;
            case 9:
                subject = context.getString(R.string.subject_geography);
                break;
            case 10:
                subject = context.getString(R.string.subject_history_society);
                break;
            case 11:
                subject = context.getString(R.string.subject_science);
                break;
            case 100:
                subject = context.getString(R.string.subject_un_know);
                break;
            default:
                subject = context.getString(R.string.str_common_unknow);
        }
        return subject;
    }
}
