package com.ibm.serviceagent.security;

import java.security.Principal;

/**
 *  Authenticates users against an authority.
 */

public interface Realm  {

    /** Authenticates the given credentials and returns the
     *  matching Principal.
     */
    public Principal authenticate(String id, String password);
}
