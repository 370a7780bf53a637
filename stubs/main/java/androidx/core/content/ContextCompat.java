package androidx.core.content;

// Stand-in for androidx ContextCompat: only getColor, which Context has itself since API 23.

import android.content.Context;

public class ContextCompat {
    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
