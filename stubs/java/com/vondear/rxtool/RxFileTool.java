// Stand-in for RxTool (com.github.vondear:RxTool), not served by any registry here: only the members this app calls.
package com.vondear.rxtool;

import android.os.Environment;
import java.io.File;

public class RxFileTool {
    /** The external storage directory, ending with "/". */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator;
    }
}
