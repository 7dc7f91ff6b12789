// Replacement for the module router: the callback that receives a route's failure.
package com.tangxiaolv.router;

public interface Reject {
    void call(Exception e);
}
