/*
 * Stand-in for the emoji SDK's server API layer (not served by any registry): the callback that
 * d's requests hand the raw reply or the failure to.
 */
package com.ixdetec.sop.api.a;

public interface c {
    void a(com.ixdetec.sop.api.models.b raw);

    void a(Throwable t);
}
