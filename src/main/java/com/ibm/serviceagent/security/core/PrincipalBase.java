package com.ibm.serviceagent.security.core;

import java.io.Serializable;
import java.security.Principal;

/**
 * Generic Principal implementation.
 * 
 * <p>All principals represent simple Secure Object (Entity) identities requiring nothing more than
 * a generic moniker or identifier from the authentication realm.</p>
 */
public abstract class PrincipalBase implements Principal, Serializable {


    private static final String COPYRIGHT = "(C) Copyright Sample Vendor 2004.";
    
    private String name = null;

    /**
     * Creates a <code>Principal</code> object with the passed name.
     *
     * @param  name        The name for the <code>Principal</code> object.
     */
    public PrincipalBase(String name) {

        // A null name is rejected up front so that equals, hashCode and getName can use the name
        // without null checks.
        if (name == null)
            throw new SecurityException("Principal's name must be specified!");
        this.name = name;
    }


    public String getName() {

        return(this.name);
    }


    public boolean equals(Object obj) {

        boolean b;

        // Equality requires the exact same runtime class, so two subclasses holding the same name
        // are never equal.
        if (obj == null || !getClass().equals(obj.getClass()))
            b = false;
        else
            b = name.equals(((Principal) obj).getName());

        return(b);
    }


    public int hashCode() {

        final int MAGIC = 0x63d860;

        // The hash depends only on the name, matching equals, which compares the name alone within
        // a class.
        return(name.hashCode() ^ MAGIC);
    }

    public String toString() {

        StringBuffer sb = new StringBuffer(super.toString());

        sb.append("[user=");
        sb.append(getName());

       return(sb.toString());
    }
    static final long serialVersionUID = 10000L;
}
