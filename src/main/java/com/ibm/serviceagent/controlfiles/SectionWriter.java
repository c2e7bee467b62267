package com.ibm.serviceagent.controlfiles;

/**
 * Each section based control file is made up of multiple sections.  Each section is made up
 * of multiple properties and values.  Like: [section header] keyword = value.  This interface
 * supports providing its section based content back to the caller.
 */
public interface SectionWriter { public String toSection(); }
