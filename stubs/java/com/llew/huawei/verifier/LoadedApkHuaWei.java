// Stand-in for the Huawei verifier library (com.llew.huawei.verifier, not served): on Huawei ROMs the real one
// lifts the system's limit on registered broadcast receivers; elsewhere it does nothing. Here only the check remains.
package com.llew.huawei.verifier;

import android.content.Context;
import android.os.Build;

public class LoadedApkHuaWei {

    private static boolean hooked;

    public static void hookHuaWeiVerifier(Context context) {
        if (context == null || hooked) {
            return;
        }
        // 只有华为机型需要处理，其它机型直接跳过
        hooked = "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
