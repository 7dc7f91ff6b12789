// Replacement for the module router: the callback that receives a route's result.
package com.tangxiaolv.router;

public interface Resolve<T> {
    void call(T result);
}
