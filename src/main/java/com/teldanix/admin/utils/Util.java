package com.teldanix.admin.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

public class Util {

    /**
     * The bitmap as PNG bytes, recycled afterwards when asked.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 is ignored.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // The bytes are already in the output here. The bitmap must not be used after it is
        // recycled.
        if (needRecycle) bmp.recycle();
        return output.toByteArray();
    }

    /**
     * The layout a screen part shows by convention, 0 when there is none: the kind ("Activity",
     * "Fragment", "Dialog") lower-cased, "_", then the class's name without the kind, lower-cased
     * (LoginActivity: activity_login).
     */
    public static int layoutByName(Context context, Class<?> cls, String kind) {
        // Every occurrence of the kind is removed, not only the suffix. CamelCase words join
        // without a separator: UserInfoActivity gives activity_userinfo.
        String name = kind.toLowerCase(Locale.ROOT) + "_" + cls.getSimpleName().replace(kind, "").toLowerCase(Locale.ROOT);
        // getIdentifier returns 0 when no layout has that name.
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }
}
