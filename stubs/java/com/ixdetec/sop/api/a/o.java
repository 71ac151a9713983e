/*
 * Stand-in for the emoji SDK's server API layer (not served by any registry): the caller's
 * callback for a parsed response.
 */
package com.ixdetec.sop.api.a;

public interface o<T> {
    void a(com.ixdetec.sop.api.models.a<T> response);

    void a(Throwable t);
}
