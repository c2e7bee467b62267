/*
 * Filters egatherer probe XML inventory items by select expressions. filterItem passes through
 * items when there are no expressions or the content type differs; otherwise applyContent parses
 * the text into a GathererContentEngine, calls deleteTable with each expression's from-table and
 * select list, and prints the document again. An item whose filtered text is empty is dropped by
 * returning null. Otherwise a new InventoryItemData keeps the same id and type and carries the new
 * text.
 */
package com.ibm.serviceagent.egatherer;

import com.ibm.serviceagent.inventory.InventoryFilter;
import com.ibm.serviceagent.inventory.InventoryItemData;
import com.ibm.serviceagent.inventory.query.SelectQueryExp;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLog;

import java.io.StringWriter;
import java.util.logging.Logger;

/**
 * GathererInventoryFilter implements <code>InventoryFilter</code>
 * for gatherer inventory profiles.
 *
 * @see com.ibm.serviceagent.inventory.InventoryFilter
 */
public class GathererInventoryFilter
        implements InventoryFilter {

    /** Copyright statement */
    private static final String COPYRIGHT =
            "(C) Copyright IBM Corp. 2004.";

    public InventoryItemData filterItem( InventoryItemData item,
    		SelectQueryExp[] expressions ) {

    	if ( expressions.length == 0 ) {
    		logger.finer( "No expressions specified!" );
    		return item;
    	}

    	String type = item.getContentType( );
    	if ( !"application/egatherer-probe-xml".equals( type ) ) {
    		logger.finest( 
    				new StringBuffer( ).append( "Content " )
    				.append( "\"" ).append( type ).append( "\"" )
    				.append( " not gatherer type!" ).toString( ) );

    		return item;
    	}

    	String id = item.getInventoryId( );
    	logger.fine(
    			new StringBuffer( ).append( "Inventory item " )
    			.append( "\"" ).append( id )
    			.append( "\"" ).append( " needs to be checked! " )
    			.append( item ).toString( ) );

    	String oldc = item.getContent( );
    	String newc = applyContent( oldc, expressions );

    	// If filter made the content to be empty then swallow it up!
    	if ( newc.length( ) == 0 ) {
    		logger.info(
    				new StringBuffer( ).append( "Inventory item " )
    				.append( "\"" ).append( id ).append( "\"" )
    				.append( " is being swallowed because of no content!" )
    				.toString( ) );
    		return null;
    	}
    	
    	// The old and new content are logged only when the strings differ, so reindentation by
    	// printContent alone also counts as a change.
    	if ( !newc.equals( oldc ) ) {
    		logger.finest(
    				new StringBuffer( ).append( "Inventory item " )
    				.append( "\"" ).append( id ).append( "\"" )
    				.append( " old content:" ).append( "\n" )
    				.append( oldc ).toString( ) );
    		logger.finest(
    				new StringBuffer( ).append( "Inventory item " )
    				.append( "\"" ).append( id ).append( "\"" )
    				.append( " new content:" ).append( "\n" )
    				.append( newc ).toString( ) );
    	}

    	return new InventoryItemData( id, newc, type );
    }

    private String applyContent(
    		String content, SelectQueryExp[] exps ) {

    	logger.finer(
    			new StringBuffer( ).append( exps.length )
    			.append( " select expressions specified!" )
    			.toString( ) );

    	if ( exps.length == 0 )
    		return content;

    	GathererContentEngine engine =
    			new GathererContentEngine( );

    	// If parsing throws, the original content is returned unchanged, so a malformed item
    	// passes through unfiltered rather than being swallowed.
    	try {
    		engine.loadContent( content );
    	} catch ( Exception e ) {
    		logger.warning(
    				new StringBuffer( )
    				.append( "Could not process egatherer content!" )
    				.append( SaConstants.NL )
    				.append( SaLog.getStackTrace( e ) )
    				.toString( ) );
    		return content;
    	}

    	for ( int i = 0; i < exps.length; i++ ) {
    		SelectQueryExp exp = exps[ i ];
    		logger.finer( new StringBuffer( )
    				.append( "Select expression " )
    				.append( "\"" ).append( exp ).append( "\"!" )
    				.toString( ) );
    		// Each expression runs in its own try block, so a RuntimeException from one (for
    		// example a null from-table, which makes getTableElement call equals on null) is
    		// logged and the later expressions still apply.
    		try {
	    		engine.deleteTable( exp.getFrom( ),
	    				exp.getSelectList( ) );
    		} catch ( RuntimeException e ) {
    			logger.warning(
    					new StringBuffer( )
    					.append( "Error encountered deleteing table " )
    					.append( "\"" ).append( exp.getFrom( ) ).append( "\"!" )
    					.append( SaConstants.NL )
    					.append( SaLog.getStackTrace( e ) )
    					.toString( ) );
    		}
    	}

    	// serialize leaves out the GATHERER-ROOT wrapper that loadContent adds and trims
    	// whitespace text. Deleting every table therefore yields an empty string, which filterItem
    	// treats as no content.
    	StringWriter sw = new StringWriter( );
    	engine.printContent( sw );
    	return sw.toString( );
    }

    /** the <code>Logger</code> object used to log all operations */
    private static Logger logger =
    		Logger.getLogger( "GathererInventoryFilter" );

    static final long serialVersionUID = 10000L;

}
