/*
 * Tinker application shell. It enables all Tinker features, names SampleApplicationLike as the
 * delegate and TinkerLoader as the loader, and passes false as the load-verify flag.
 */
package net.symemex.android;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

public class MyApplications extends TinkerApplication {
    public MyApplications(){
        super(ShareConstants.TINKER_ENABLE_ALL, "net.symemex.android.SampleApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }

}
