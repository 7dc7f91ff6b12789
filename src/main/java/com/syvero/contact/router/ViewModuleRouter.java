package com.syvero.contact.router;

import android.content.Context;

import com.tangxiaolv.router.AndroidRouter;
import com.tangxiaolv.router.Resolve;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The contact module's calls to the app's view routes.
 */
public class ViewModuleRouter {

    /**
     * A list dialog (toon://viewProvider/dialogOperate): resolve gets the index picked, or -1. The
     * app's dialog takes context, list and title only; type and flag are not passed on.
     */
    public void dialogOperate(Context context, List<String> list, String title, int type, boolean flag,
                              Resolve<Integer> resolve) {
        Map<String, Object> params = new HashMap<>();
        params.put("context", context);
        params.put("list", list);
        params.put("title", title);
        AndroidRouter.open("toon", "viewProvider", "/dialogOperate", params).call(resolve);
    }
}
