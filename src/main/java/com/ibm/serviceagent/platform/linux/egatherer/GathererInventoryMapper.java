package com.ibm.serviceagent.platform.linux.egatherer;

import com.ibm.serviceagent.egatherer.GathererContentEngine;
import com.ibm.serviceagent.inventory.InventoryItemData;
import com.ibm.serviceagent.inventory.InventoryMapper;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLog;

import java.io.StringWriter;
import java.util.logging.Logger;

/**
 * The GathererInventoryMapper class provides the capability of remapping
 * inventory content that has been gathered by the IBM Enterprise Gatherer 
 * (egatherer) to the data model required by the service agent.
 */
public class GathererInventoryMapper implements InventoryMapper {

    private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

    /**
     * The logger for GathererInventoryMapper
     */
    private static Logger logger = Logger.getLogger("GathererInventoryMapper");

    static final long serialVersionUID = 10000;

    /**
     * Tables to modify
     */
    private static final String MPSA_MEMORY_STATISTICS = "MPSA_MEMORY_STATISTICS";
    private static final String MPSA_MOUNTED_FILESYSTEMS = "MPSA_MOUNTED_FILESYSTEMS";
    private static final String MPSA_RPM_PACKAGES = "MPSA_RPM_PACKAGES";
    private static final String MPSA_KERNEL_MODULES = "MPSA_KERNEL_MODULES";
    private static final String MPSA_NETWORK_ADDRESSES = "MPSA_NETWORK_ADDRESSES";
    private static final String MPSA_SYSTEM_CONFIGURATION_OPTIONS = "MPSA_SYSTEM_CONFIGURATION_OPTIONS";

    /**
     * Map egatherer data to service agent inventory data.
     * 
     * @param item inventory data gathered by egatherer
     * @return the mapped service agent inventory data 
     */
    public InventoryItemData mapItem(InventoryItemData item) {

      // Check content type
      String type = item.getContentType();

      // Only egatherer probe XML is remapped; any other content type, including a null type, is
      // passed through unchanged.
      if (!"application/egatherer-probe-xml".equals(type))
        return item;

      logger.fine("Inventory item \"" + item.getInventoryId() + "\" needs to be checked! " + item);

      String oldc = item.getContent();

      // A null content is left as is, so the item comes back untouched apart from the log line.
      if (oldc != null)
        item.setContent(mapContent(oldc));
      return item;
    }

    /**
     * Map egatherer data directly to DTMI data
     * 
     * @param  content the egatherer xml content to be remapped
     * @return a string containing the new DTMI content
     */
    private String mapContent(String content) 
    {
      GathererContentEngine engine = new GathererContentEngine();

      // If the content cannot be parsed, the original string is returned so the item keeps its
      // data rather than losing it.
      try {
        engine.loadContent(content);
      } catch (Exception e) {
        logger.warning("Could not process egatherer content!" + SaConstants.NL + SaLog.getStackTrace(e));
        return content;
      }

      // Each mapper returns early when its table is absent, so content holding only some of these
      // tables is still remapped.
      mapMemoryStatistics(engine);
      mapFilesystems(engine);
      mapInstalledSoftware(engine);
      mapDeviceDrivers(engine);
      mapIpAddresses(engine);
      mapSystemConfigOptions(engine);

      // Publish the new content.
      StringWriter sw = new StringWriter();
      // The engine's tables, as changed by the mappers above, are serialised into the returned
      // string.
      engine.printContent(sw);
      return sw.toString();
    }

    /*
     * Remap the MPSA_MEMORY_STATISTICS table
     */
    private void mapMemoryStatistics(GathererContentEngine engine)
    {
       // Cursor with the old source table
      GathererContentEngine.RowCursor scur = engine.getTable(MPSA_MEMORY_STATISTICS);

      // The source cursor is taken before the table is deleted and is still read afterwards, so
      // this order must be kept.
      if (scur == null)
        return;  // no table to map
      engine.deleteTable(MPSA_MEMORY_STATISTICS, null);
      logger.finest("Memory Statistics:");

      // Search for memory statistics in the old table and copy
      while (scur.nextRow()) {
        // Rows whose TYPE is not "Memory" are skipped; a null TYPE counts as no match.
        if (!"Memory".equalsIgnoreCase(scur.getValue("TYPE")))
          continue;
          String load = safeGet(scur, "LOAD", "-1");
          String total = safeGet(scur, "TOTAL__BYTES", "-1");
          String free = safeGet(scur, "FREE__BYTES", "-1");
          logger.finest("Memory stats found where load=\"" + load + "\" total=\"" + total + "\" free=\"" + free + "\"!");

          // Strip trailing % from utilization
          int p = load.indexOf('%');
          if (p > -1)
            load = load.substring(0, p);

          // Use the new table cursor to insert the mapped data
          GathererContentEngine.RowCursor tcur = engine.createTable(MPSA_MEMORY_STATISTICS);
          tcur.insertRow();
          tcur.insertColumn("INTEGER", "MEMORY_UTILIZATION", load);
          tcur.insertColumn("INTEGER", "USEABLE_MEMORY", total);
          tcur.insertColumn("INTEGER", "FREE_MEMORY", free);
          // Only the first memory row is copied; later matches are ignored.
          break; // just do first row
      }
    }

    /*
     * Remap the MPSA_MOUNTED_FILESYSTEMS table
     */
    private void mapFilesystems(GathererContentEngine engine)
    {
      // Cursor with the old source table
      GathererContentEngine.RowCursor scur = engine.getTable(MPSA_MOUNTED_FILESYSTEMS);

      if (scur == null)
        return;  // no table to map
      engine.deleteTable(MPSA_MOUNTED_FILESYSTEMS, null);

      // Use the new table cursor to insert the mapped data
      GathererContentEngine.RowCursor tcur = engine.createTable(MPSA_MOUNTED_FILESYSTEMS);      

      logger.finest("Mounted File Systems:");

      while (scur.nextRow()) {
        String mountPoint = safeGet(scur, "MOUNT_POINT", "");
        String device = safeGet(scur, "DEVICE", "");
        String capacity = safeGet(scur, "CAPACITY", "0 bytes");
        String freeSpace = safeGet(scur, "FREE_SPACE", "0 bytes");
        String fileSystem = safeGet(scur, "FILE_SYSTEM", "unknown");
        // An empty string fails this check as well as null, so a row with a blank mount point or
        // device is dropped.
        boolean validEntry = nonNullStr(mountPoint) && 
                             nonNullStr(device) && 
                             nonNullStr(capacity) && 
                             nonNullStr(freeSpace) && 
                             nonNullStr(fileSystem);

        logger.finest("Mount point = \"" + mountPoint + "\" " + 
                           "device = \"" + device + "\" " + 
                           "capacity = \"" + capacity + "\" " + 
                           "freeSpace = \"" + freeSpace + "\" " +
                           "fileSystem = \"" + fileSystem + "\"!" +
                           (validEntry ? "\n" : "\n(Preceding table entry is invalid)\n"));
        
        if (!validEntry)
          continue; // Do not copy bad values to new table.

        // Add the row to the table
        tcur.insertRow();
        
        // The mount point goes into the DRIVE_LETTER column, and the columns with no source value
        // are filled with "Unknown".
        tcur.insertColumn("CHAR", "DRIVE_LETTER", mountPoint);
        tcur.insertColumn("CHAR", "TYPE", mp_deviceType(device, mountPoint));
        tcur.insertColumn("CHAR", "CAPACITY", capacity);
        tcur.insertColumn("CHAR", "FREE_SPACE", freeSpace);
        tcur.insertColumn("CHAR", "FREE_QUOTA", "Unknown");
        tcur.insertColumn("CHAR", "VOLUME_LABEL", "Unknown");
        tcur.insertColumn("CHAR", "FILE_SYSTEM", fileSystem);
      }
    }

    /*
     * Remap the MPSA_RPM_PACKAGES table
     */
    private void mapInstalledSoftware(GathererContentEngine engine)
    {
      // Cursor with the old source table
      GathererContentEngine.RowCursor scur = engine.getTable(MPSA_RPM_PACKAGES);

      if (scur == null)
        return;  // no table to map
      engine.deleteTable(MPSA_RPM_PACKAGES, null);

      // Use the new table cursor to insert the mapped data
      GathererContentEngine.RowCursor tcur = engine.createTable(MPSA_RPM_PACKAGES);      

      logger.finest("Installed Software Packages:");

      while (scur.nextRow()) {
        String name = safeGet(scur, "NAME", "unknown");
        String version = safeGet(scur, "VERSION", "0.0.0-0");

        logger.finest("Package name = \"" + name + "\" " + "Version = \"" + version + "\" ");
        // For example, name "bash" and version "3.0-19" give "bash Version 3.0-19".
        String softwarePackageName = name + " Version " + version;

        // Add the row to the table
        tcur.insertRow();
        tcur.insertColumn("CHAR", "SOFTWARE_PACKAGE", softwarePackageName);
      }
    }

    /*
     * Move TEXT into CONFIG_OPTION for rows that lack a CONFIG_OPTION column
     */
    private void mapSystemConfigOptions(GathererContentEngine engine)
    {
      // Cursor with the old source table
      GathererContentEngine.RowCursor scur = engine.getTable(MPSA_SYSTEM_CONFIGURATION_OPTIONS);

      // This table is edited in place through its own cursor and is never deleted or recreated.
      if (scur == null)
        return;  // no table to map

      logger.finest("System Configuration Options:");

      while (scur.nextRow()) {
        String cfgopt = safeGet(scur, "CONFIG_OPTION", null);
        String text = safeGet(scur, "TEXT", null);
        // Rows that already have CONFIG_OPTION, or have no TEXT, are left alone.
        if (cfgopt == null && text != null) {
          logger.finest("TEXT replaced with CONFIG_OPTION = \"" + text + "\"!");
          scur.insertColumn("CHAR", "CONFIG_OPTION", text);
          scur.deleteColumn("TEXT");
        }
      }

    }

    /*
     * Remap the MPSA_KERNEL_MODULES table
     */
    private void mapDeviceDrivers(GathererContentEngine engine)
    {
       // Cursor with the old source table
      GathererContentEngine.RowCursor scur = engine.getTable(MPSA_KERNEL_MODULES);

      if (scur == null)
        return;  // no table to map
      engine.deleteTable(MPSA_KERNEL_MODULES, null);

      // Use the new table cursor to insert the mapped data
      GathererContentEngine.RowCursor tcur = engine.createTable(MPSA_KERNEL_MODULES);      

      logger.finest("Device Drivers:");

      while (scur.nextRow()) {
        String name = safeGet(scur, "NAME", "unknown driver");
        String path = safeGet(scur, "PATH", "unknown");
        String version = safeGet(scur, "VERSION", "0");
        String author = safeGet(scur, "AUTHOR", "unknown");

        logger.finest("path = \"" + path + "\" " + "name = \"" + name + "\" " +
                           "version=\" " + version + "\" " + 
                           "author=\" " + author + "\"\n");

        // Add the row to the table
        tcur.insertRow();

        // For example, path "/lib/modules" and name "e1000" give "/lib/modules" + separator +
        // "e1000".
        tcur.insertColumn("CHAR", "FILENAME", path + SaConstants.FS + name);
        tcur.insertColumn("CHAR", "VERSION", version);
        tcur.insertColumn("CHAR", "VENDOR", author);
        tcur.insertColumn("CHAR", "TIMESTAMP", "Unknown");
        // The file size is not gathered, so -1 is written.
        tcur.insertColumn("INTEGER", "FILESIZE", "-1");
      }
    }

    /*
     * Remap the MPSA_NETWORK_ADDRESSES table, keeping only inet addresses
     */
    private void mapIpAddresses(GathererContentEngine engine)
    {
       // Cursor with the old source table
      GathererContentEngine.RowCursor scur = engine.getTable(MPSA_NETWORK_ADDRESSES);

      if (scur == null)
        return; // no table to map
      engine.deleteTable(MPSA_NETWORK_ADDRESSES, null);

      // Use the new table cursor to insert the mapped data
      GathererContentEngine.RowCursor tcur = engine.createTable(MPSA_NETWORK_ADDRESSES);      

      while (scur.nextRow()) {
        // Only rows whose FAMILY is "inet" are kept; other families and rows without FAMILY are
        // dropped.
        if (!"inet".equalsIgnoreCase(scur.getValue("FAMILY")))
          continue;
        String ipAddress = safeGet(scur, "ADDRESS", "unknown");
        logger.finest("IP Address = \"" + ipAddress + "\"!");

        // Add the row to the table
        tcur.insertRow();
        tcur.insertColumn("CHAR", "IP_ADDRESS", ipAddress);
      }
    }

    /**
     * Test if string is non-null and not equal to empty string
     * @return false if null or empty string found
     */
    private boolean nonNullStr(String str)
    {
      if (str == null) return false;
      if ("".equals(str)) return false;
      return true;
    }

   
    /**
     * Get as the device type from the Device
     *
     * @return String representing the device type
     */
    private String mp_deviceType(String device, String mountPoint)
    {
      // The order matters: "/dev/scd" also starts with "/dev/sd" and would otherwise be reported
      // as a hard disk.
      if (device.startsWith("/dev/scd") || device.startsWith("/dev/cdrom"))
        return "CDROM";
      if (device.startsWith("/dev/sd"))
        return "Hard Disk";
      if (device.startsWith("/dev/fd"))
        return "FLOPPY";
      if (device.indexOf("usbfs") != -1)
        return "Hard Disk";
      // For "/dev/hd" devices only the mount point tells a CD-ROM apart: any mount point
      // containing "cdrom" counts as one.
      if (device.startsWith("/dev/hd")) {
        if (mountPoint.indexOf("cdrom") != -1)
          return "CDROM";
        return "Hard Disk";
      }
      return "UNKNOWN";
    }

    /**
     * return string value from cursor replacing null
     * with the default value
     */
    private String safeGet(GathererContentEngine.RowCursor cursor, String column, String defValue)
    {
      // Only a null value is replaced; an empty string is returned as is.
      String v = cursor.getValue(column);
      return v != null ? v : defValue;
    }
}
