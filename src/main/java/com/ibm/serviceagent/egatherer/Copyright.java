package com.ibm.serviceagent.egatherer;

import com.ibm.serviceagent.utils.SaConstants;

/**
 * This class holds the package specific copyright text for the package.
 * This text is used by the static method classes within the package.
 */
class Copyright implements SaConstants {
    /**
     * The text opens and closes with two NL separators, so callers can concatenate it into other
     * output without adding their own line breaks.
     */
    static final String IBM_COPYRIGHT =
    new StringBuffer( ).append( NL ).append( NL )
            .append("Licensed Materials - Property of IBM").append( NL )
            .append("Package: com.ibm.serviceagent.exceptions").append( NL )
            .append("(C) Copyright IBM Corp. 2003. All Rights Reserved.").append( NL )
            .append("US Government Users Restricted Rights - Use, duplication or").append( NL )
            .append("disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
            .append( NL ).append( NL )
            .toString( );

    /**
     * This is a shorter form of the notice above, framed by the same two NL separators on each
     * side.
     */
    static final String IBM_COPYRIGHT_SHORT =
    new StringBuffer( ).append( NL ).append( NL )
            .append("(C) Copyright IBM Corp. 2003.").append( NL ).append( NL )
            .toString( );
}
