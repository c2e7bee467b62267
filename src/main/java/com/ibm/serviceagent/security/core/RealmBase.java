package com.ibm.serviceagent.security.core;

import com.ibm.serviceagent.ei.Stage;
import com.ibm.serviceagent.ei.Staged;
import com.ibm.serviceagent.security.Realm;

import java.security.Principal;

/**
 * Generic Realm implementation.
 * 
 * <p>A <em>Realm</em> is a mechanism used to authenticate with an Authority.</p>
 */
public abstract class RealmBase implements Realm, Staged  {

    private static final String COPYRIGHT = "(C) Copyright Sample Vendor 2004.";

    /**
     * The stage is held as given by setStage and stays null until it is set.
     */
    protected Stage stage;

    /**
     * @see Realm#authenticate(String, String)
     */
    public abstract Principal authenticate(String username, String password);


    public Stage getStage() {

        return(this.stage);
    }

    public void setStage(Stage stage) {

        this.stage = stage;
    }

    static final long serialVersionUID = 10000L;
}
