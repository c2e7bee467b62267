package com.ibm.serviceagent.egatherer;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Class that represents the parser for the egatherer content.
 * The parser uses the Document Object Model (DOM) API.
 */
public class GathererContentEngine {

    /** Copyright statement */
    private static final String COPYRIGHT =
            "(C) Copyright IBM Corp. 2004.";


    /**
     * <code>CHAR_TYPE</code> type name for character column types.
     */
    public static final String CHAR_TYPE = "CHAR";

    /**
     * <code>INTEGER_TYPE</code> type name for integer column types.
     */
    public static final String INTEGER_TYPE = "INTEGER";


    /** The parsed XML document */
    private Document doc;


    /**
     * This interface represents a cursor for inventory table operations.
     * An inventory table is made up of a collection of inventory
     * rows which contain one or more named scalar column values.
     * The interface provides methods for iterating through the rows
     * of a table, getting the names, types and values of the columns
     * of each row, inserting and deleting columns.
     */
    public interface RowCursor {

        /**
         * Position the cursor to the next row of a table.
         *
         * @return true if cursor is positioned on a row, false if not.
         */
        boolean nextRow( );

        /**
         * Append a new row to the end of the table.
         * The cursor is then positioned on the inserted row.
         *
         */
        void insertRow( );

        /**
         * Return an array of strings that represent the column names
         * of the current row.
         * In egatherer, column names are the "name" attributes of
         * a row's child elements.
         *
         * @return an array of strings or a 0 length array if the row
         * has no columns.
         */
        String[] getColumnNames( );

        /**
         * Return the type of a column.
         *
         * @param columnName name of column to return type for.
         * @return the string representation for the type of column
         * <code>columnName</code> or null if the row doesn't contain
         * a column named <code>columnName</code>.
         */
        String getType( String columnName );

        /**
         * Return the value of a column.
         *
         * @param columnName name of column to return value for.
         * @return the string representation for the value of column
         * <code>columnName</code> or null if the row doesn't contain
         * a column named <code>columnName</code>.
         */
        String getValue( String columnName );

        /**
         * Insert a new column to a row.
         *
         * @param type column type
         * @param name name of the column
         * @param value the column value
         */
        void insertColumn( String type, String name, String value );

        /**
         * Delete a column from the current row.
         *
         * @param columnName name of the column to delete.
         */
        void deleteColumn( String columnName );
    }


    /**
     * Write the document to a writer in indented form.
     *
     * @param writer indicates where the content is written to.
     */
    public void printContent( Writer writer ) {
        if ( doc == null )
            return;
        PrintWriter pw = new PrintWriter( writer, true );
        serialize( pw, doc.getDocumentElement( ), 0 );
        pw.flush( );
    }

    /**
     * Parse the gatherer content.
     *
     * @param content XML content as string.
     *
     * @exception Exception thrown if there is an error processing the XML.
     */
    public void loadContent( String content )
            throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance( );
        // Coalescing merges CDATA into adjacent text, so getText and serialize see a single text
        // node per value instead of split fragments.
        factory.setCoalescing( true );
        // do not resolve external entities or external DTDs
        factory.setFeature(
                "http://xml.org/sax/features/external-general-entities", false );
        factory.setFeature(
                "http://xml.org/sax/features/external-parameter-entities", false );
        factory.setFeature(
                "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
        DocumentBuilder builder = factory.newDocumentBuilder( );

        // Make the content look a bit like XML
        String temp = content;
        // Scanner output without an XML declaration is treated as a fragment and wrapped in one
        // ROOT_TAG element, so several top-level tables still parse as one document. Content that
        // already starts with a declaration is parsed unchanged and must supply its own single
        // root.
        if ( !temp.startsWith( "<?xml" ) ) {
            temp = new StringBuffer( )
                    .append( "<?xml version=\"1.0\"?>" )
                    .append( "<" ).append( ROOT_TAG ).append( ">" )
                    .append( content )
                    .append( "</" ).append( ROOT_TAG ).append( ">" )
                    .toString( );
        }

        // This replaces any previously loaded document, so cursors created earlier still point
        // into the old tree.
        doc = builder.parse( new InputSource( new StringReader( temp ) ) );
    }

    /**
     * Implements the table deletion functionality for a select expression.
     * Given a table name and list of columns to delete;
     * 1. if table exists and no columns are selected, then delete the table.
     * 2. if table exists and columns are selected, keep the table,
     * delete the selected column(s) from every row.
     *
     * @param tableName name of the table to delete.
     * @param colList list of columns to delete:
     *   if null or empty, delete the whole table
     */
    public void deleteTable( String tableName,
            String[] colList ) {
        if ( doc == null )
            throw new IllegalStateException( "No document loaded!" );
        
        Element root = doc.getDocumentElement( );
        Element table = getTableElement( tableName );
        if ( table == null )
            return;

        // A null or empty column list means the whole table element is removed. Otherwise the
        // table stays and only the named columns are removed from each row.
        if ( ( colList == null ) || ( colList.length == 0 ) ) {
            // This removeChild works only when the table is a direct child of the root, but
            // getTableElement searches at any depth.
            root.removeChild( table );
            return;
        }
        
        Cursor cursor = new Cursor( table );
        // Column names that are missing from a row are ignored, because deleteColumn does nothing
        // when there is no match.
        while ( cursor.nextRow( ) ) {
            for ( int i = 0; i < colList.length; i++ ) {
                cursor.deleteColumn( colList[ i ] );
            }
        }
    }

    /**
     * Create an empty table.
     *
     * @param inventoryId cannot be <code>null</code> or empty.
     * @return a cursor for a new table.
     * @exception IllegalStateException is thrown if a table with the same
     * inventory id exists.
     */
    public RowCursor createTable( String inventoryId ) {
        if ( doc == null )
            throw new IllegalStateException( "No document loaded!" );        
        Element table = getTableElement( inventoryId );
        if ( table != null )
            throw new IllegalStateException( "Table \"" + inventoryId +
                    "\" already exists!" );
        Element root = doc.getDocumentElement( );
        table = doc.createElement( TABLE_TAG );
        // The "name" attribute is the key that getTableElement matches, so a second createTable
        // call with the same id throws instead of adding a duplicate.
        table.setAttribute( "name", inventoryId );
        root.appendChild( table );        
        return new Cursor( table );
    }    
    
    /**
     * Get an inventory table, pointed to by a cursor object.
     *
     * @param inventoryId inventory id of table to find.
     * @return a populated table pointed to by a cursor, null if not found.
     */
    public RowCursor getTable( String inventoryId ) {
        if ( doc == null )
            throw new IllegalStateException( "No document loaded!" );        
        Element table = getTableElement( inventoryId );
        if ( table != null )
            return new Cursor( table );
        return null;
    }
    
    /**
     * Find a table by inventory id.
     *
     * @param inventoryId cannot be <code>null</code> or empty.
     * @return DOM element representing a table, null if not found.
     */
    protected Element getTableElement( String inventoryId ) {
        Element root = doc.getDocumentElement( );
        // getElementsByTagName searches all descendants in document order, so the first table with
        // a matching name wins even if it is nested.
        NodeList tabs = root.getElementsByTagName( TABLE_TAG );
        if ( tabs == null )
            return null;
        int sz = tabs.getLength( );
        for ( int i = 0; i < sz; i++ ) {
            Element t = ( Element ) tabs.item( i );
            // The inventoryId is dereferenced here, so a null id throws NullPointerException. A
            // table with no name attribute yields "" and matches only an empty id.
            if ( inventoryId.equals( t.getAttribute( "name" ) ) )
                return t;
        }
        return null;
    }
         
    /**
     * Gets all the concatenated text content of an element item.
     *
     * @param elem The element whose text is to be returned.
     * @return The concatenated text string.
     */
    private static String getText( Element elem ) {
        StringBuffer sb = new StringBuffer( );        
        Node n = elem.getFirstChild( );
        while ( n != null ) {
            int nt = n.getNodeType( );
            if ( nt == Node.TEXT_NODE ) {
                // Each text fragment is trimmed and the pieces are joined with no separator. For
                // example, " a " followed by a comment and then " b" gives "ab". Text inside child
                // elements is ignored.
                sb.append( n.getNodeValue( ).trim( ) );
            }
            n = n.getNextSibling( );
        }
        return sb.toString( );
    }


    /**
     * This is a utility method used to replace special characters
     * such as '&lt', '&gt' or '&amp' with their respective XML symbols.
     *
     * @param out PrintWriter.
     * @param s String of text to escape.
     */
    private static final void escPrint( PrintWriter out, String s ) {
        int len = s.length( );
        for ( int i = 0; i < len; i++ )
            escPrint( out, s.charAt( i ) );
    }

    /**
     * This is a utility method used to replace special characters
     * such as '&lt', '&gt' or '&amp' with their respective XML symbols.
     *
     * @param out the PrintWriter.
     * @param ch the char to escape.
     */
    private static final void escPrint( PrintWriter out, char ch ) {
        // Newline, form feed and carriage return are written as they are. Tab and every other
        // control character become numeric references, so a tab becomes "&#9;".
        if ( Character.isISOControl( ch ) ) {
            switch( ch ) {
                case '\n':
                case '\f':
                case '\r':
                {
                    out.print( ch ); // allow white space
                    break;
                }
                default:
                {
                    out.print( "&#" ); // escape other ISO control chars
                    out.print( String.valueOf( (int)ch ) );
                    out.print( ';' );
                }
            }
        } else {
            // Apostrophes are not escaped. This does not matter here because serialize quotes
            // attribute values with double quotes.
            switch( ch ) {
                case '<':
                {
                    out.print( "&lt;" );
                    break;
                }
                case '>':
                {
                    out.print( "&gt;" );
                    break;
                }
                case '"':
                {
                    out.print( "&quot;" );
                    break;
                }
                case '&':
                {
                    out.print( "&amp;" );
                    break;
                }
                default:
                {
                    out.print( ch );
                }
            }
        }
    }

    /**
     * Print a tree of DOM nodes to the writer with indentation:
     *
     * @param out the PrintWriter to print to.
     * @param node DOM node to print; descend the node hierarchy as necessary.
     * @param indent how many spaces to place in front of the node
     *  before each string is printed.
     */
    private void serialize( PrintWriter out, Node node, int indent ) {
        // suppress printing of document root element
        if ( ROOT_TAG.equals( node.getNodeName( ) ) ) {
            // The synthetic root added by loadContent is never printed; its children are printed
            // at the same indent level instead.
            Node cn = node.getFirstChild( );
            while( cn != null ) {
                serialize( out, cn, indent );
                cn = cn.getNextSibling( );
            }
            return;
        }
        int nt = node.getNodeType( );
        if ( nt == Node.ELEMENT_NODE ) {
            Element elem = ( Element )node;
            // output start tag, name and attributes
            for ( int i = 0; i < indent; i++ )
                out.print( " " );
            out.print( new StringBuffer( ).append( "<" )
                    .append( elem.getNodeName( ) ).toString( ) );
            NamedNodeMap nmap = elem.getAttributes( );
            int attrNum = nmap.getLength( );
            for ( int i = 0; i < attrNum; i++ ) {
                Attr attr = ( Attr )nmap.item( i );
                // Attribute values are written with escPrint, so a value containing '"', '<' or
                // '&' is written as an entity reference.
                out.print( new StringBuffer( )
                        .append( " " ).append( attr.getNodeName( ) )
                        .append( "=\"" ).toString( ) );
                escPrint( out, attr.getNodeValue( ) );
                out.print( "\"" );
            }
            out.print( ">" );
            // print text only nodes on same line as open tag
            String text = getText( elem );
            // An element with text stays on one line, as in <a name="x">v</a>. An element without
            // text puts its children on the following lines and indents its closing tag to match.
            if ( text.length( ) == 0 )                
                out.println( );
            Node cn = elem.getFirstChild( );
            while( cn != null ) {
                serialize( out, cn, indent + 1 );
                cn = cn.getNextSibling( );
            }
            // if this node has no text, indent appropriately
            if ( text.length( ) == 0 ) {
                for ( int i = 0; i < indent; i++ ) {
                    out.print( " " );
                }
            }
            // output end tag
            out.println( new StringBuffer( )
                    .append( "</" ).append( elem.getNodeName( ) )
                    .append( ">" ).toString( ) );
        } else if ( nt == Node.TEXT_NODE ) {
            String nText = node.getNodeValue( ).trim( );
            if ( nText.length( ) > 0 )
                escPrint( out, nText );
        }
    }


    /**
     * <code>format</code> flag, defaulted to true.
     */
    public static boolean format = true;

    /** DOM document root element name */
    private static final String ROOT_TAG = "GATHERER-ROOT";

    /** accepted inventory table element tag name */
    private static final String TABLE_TAG = "InventoryTable";

    /** accepted inventory table row element tag name */
    private static final String TABLE_ROW_TAG = "InventoryTableRow";

    /** the <code>Logger</code> object used to log messages */
    private static Logger logger =
            Logger.getLogger( "GathererContentEngine" );

    /**
     * This class is not Serializable, so this field has no effect.
     */
    static final long serialVersionUID = 10000L;


    /**
     * Implements <code>RowCursor</code> interface.
     * See <code>RowCursor</code> interface for method descriptions.
     *
     * @see RowCursor
     */
    class Cursor implements RowCursor {
        Element table;
        Element row;
        Map cmap;
        /**
         * The cursor starts at the table's first child, which is before the first row. nextRow
         * then looks at the siblings after it, or takes the first child itself if it is a row.
         */
        Node cursor;

        Cursor( Element table ) {
            this.table = table;
            this.cursor = table.getFirstChild( );
        }

        public void insertColumn( String type, String name, String value ) {
            setup( );
            if ( cmap.containsKey( name ) )
                throw new IllegalStateException(
                        "Column \"" + name + "\" already exists!" );
            // The column type is used as the element tag name, such as CHAR_TYPE or INTEGER_TYPE,
            // which is what getType returns. The type must therefore be a valid XML name.
            Element col = doc.createElement( type );
            col.setAttribute( "name", name );           
            col.appendChild( doc.createTextNode( value ) );

            row.appendChild( col );
            cmap.put( name, col );
        }

        public void insertRow( ) {
            Element row = doc.createElement( TABLE_ROW_TAG );
            table.appendChild( row );
            // The new row becomes both the current row and the iteration position, so a following
            // nextRow moves past it.
            setRow( row );
        }
        
        public String[] getColumnNames( ) {
            setup( );
            Set names = cmap.keySet( );
            return ( String[] )names.toArray( new String[ names.size( ) ] );
        }

        public String getType( String columnName ) {
            setup( );
            Element col = ( Element )cmap.get( columnName );
            if ( col == null )
                return null;
            return col.getTagName( );
        }

        public String getValue( String columnName ) {
            setup( );
            Element col = ( Element )cmap.get( columnName );
            if ( col == null )
                return null;
            return getText( col );
        }

        public boolean nextRow( ) {
            if ( row == null && cursor != null && cursor == table.getFirstChild( )
                    && TABLE_ROW_TAG.equals( cursor.getNodeName( ) ) )
                setRow( ( Element ) cursor );
            else
                setRow( getNextRow( cursor ) );
            return row != null;
        }

        public void deleteColumn( String columnName ) {
            setup( );
            Element col = ( Element )cmap.remove( columnName );
            if ( col != null )
                row.removeChild( col );
        }

        private void setRow( Element row ) {
            // Dropping the cached column map forces setup to rebuild it from the new row the next
            // time it is used.
            this.cmap = null;
            this.row = row;
            this.cursor = row;
        }
        
        private void setup( ) {
            // Every column operation requires a positioned row. If nextRow has returned false,
            // these calls throw.
            if ( row == null )
                throw new IllegalStateException(
                        "Row has not been positioned!" );

            if ( cmap != null )
                return;

            cmap = new HashMap( );
            
            // The "*" search returns every descendant element, not only direct children, so nested
            // elements become columns too. A missing name attribute gives "", and later elements
            // replace earlier ones that have the same name.
            NodeList cols = row.getElementsByTagName( "*" );
            if ( cols == null )
                return;
            int sz = cols.getLength( );
            for ( int i = 0; i < sz; i++ ) {
                Element elem = ( Element ) cols.item( i );
                String name = elem.getAttribute( "name" );
                if ( name != null )
                    cmap.put( name, elem );
            }                
        }

        private Element getNextRow( Node curr ) {
            if ( curr == null )
                return null;
            Node next = curr.getNextSibling( );
            while ( next != null ) {
                // Siblings that are not rows, such as whitespace text or other elements, are
                // skipped.
                if ( TABLE_ROW_TAG.equals( next.getNodeName( ) ) )
                    return ( Element ) next;
                next = next.getNextSibling( );
            }
            return null;
        }
    }

}
