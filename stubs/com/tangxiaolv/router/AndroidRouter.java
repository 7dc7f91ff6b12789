// Replacement for the module router: a registry of providers keyed by scheme, host and path;
// the stand-in screens of other modules register their routes when it loads.
package com.tangxiaolv.router;

import com.syvero.standin.CallScreenActivity;
import com.syvero.standin.MainScreenActivity;
import com.syvero.standin.ModuleScreenActivity;

import java.util.HashMap;
import java.util.Map;

public class AndroidRouter {

    private static final Map<String, RouteProvider> PROVIDERS = new HashMap<>();

    static {
        // the routes of other modules' screens that stand-ins answer
        MainScreenActivity.register();
        ModuleScreenActivity.register();
        CallScreenActivity.register();
    }

    public static void register(String scheme, String host, String path, RouteProvider provider) {
        PROVIDERS.put(key(scheme, host, path), provider);
    }

    public static Promise open(String scheme, String host, String path, Map<String, Object> params) {
        return new Promise(PROVIDERS.get(key(scheme, host, path)), key(scheme, host, path), params);
    }

    private static String key(String scheme, String host, String path) {
        return scheme + "://" + host + path;
    }

    /** One opened route; nothing runs until it is called. */
    public static class Promise {
        private final RouteProvider provider;
        private final String route;
        private final Map<String, Object> params;

        Promise(RouteProvider provider, String route, Map<String, Object> params) {
            this.provider = provider;
            this.route = route;
            this.params = params == null ? new HashMap<String, Object>() : params;
        }

        public void call() {
            call(null, null);
        }

        public <T> void call(Resolve<T> resolve) {
            call(resolve, null);
        }

        @SuppressWarnings("unchecked")
        public <T> void call(final Resolve<T> resolve, Reject reject) {
            try {
                if (provider == null) {
                    throw new IllegalStateException("no provider for " + route);
                }
                provider.handle(params, new Resolve<Object>() {
                    @Override
                    public void call(Object result) {
                        if (resolve != null) {
                            resolve.call((T) result);
                        }
                    }
                });
            } catch (Exception e) {
                if (reject != null) {
                    reject.call(e);
                }
            }
        }
    }
}
