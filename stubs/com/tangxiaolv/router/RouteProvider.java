// Replacement for the module router: what a module registers for one route.
package com.tangxiaolv.router;

import java.util.Map;

public interface RouteProvider {
    /** Does the route's work; a result is handed to resolve, now or later. */
    void handle(Map<String, Object> params, Resolve<Object> resolve) throws Exception;
}
