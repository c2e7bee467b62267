/*
 * Static file helpers for building timestamped file names, copying and retiring files, taking a
 * lock file, and reading and writing text files in the properties directory. Temp, root and
 * properties paths come from SaLocation, so methods using them throw IllegalArgumentException
 * before touching disk while the root is unset. Every name getter delegates to getFileName,
 * differing only in the prefix and extension passed.
 */
package com.ibm.serviceagent.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileLock;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * This util contains methods to manipulate files.
 */


public class SaFile {
    private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

    public SaFile() {
    }

    public static boolean checkPath(String path) {
        return checkPath(new File(path));
    }

    /**
     * Creates the directory and any missing parents. Returns true for any existing path, even a
     * regular file, and false only when mkdirs fails.
     */
    public static boolean checkPath(File path) {
        if (!path.exists()) {
            return path.mkdirs();
        }
        return true;
    }

    /**
     * Transaction file names use the fixed prefix "DR".
     */
    public static String getTransactionFileName() {
        return (getFileName("DR", null));
    }

    public static String getTransactionFileName(String ext) {
        return (getFileName("DR", ext));
    }

    public static String getMsgFileName(String dest) {
        return (getFileName(dest, null));
    }

    public static String getMsgFileName() {
        return (getFileName(null, null));
    }

    /**
     * Возвращает имя файла этой формы:
     * префикс, если задан
     * текущая дата: yyyyMMdd_HHmmss
     * уникальный идентификатор
     * расширение, если задано
     * 
     * @param dest
     * @param ext
     * @return
     */
    
    
    public static String getMsgFileName(String dest, String ext) {
        return (getFileName(dest, ext));
    }

    /**
     * Builds prefix_yyyyMMdd_HHmmss_uid[.extension] from the current local time; a null prefix
     * still leaves the leading "_". Calendar.MONTH is 0-based, hence the +1, and formatValue pads
     * each field to two digits. At 09:05:07 the time part is "090507", and with extension "xml"
     * the name ends in "_" + getUid() + ".xml".
     */
    public static String getFileName(String prefix,
        String extension) {        
        StringBuffer buffer = new StringBuffer();

        if (prefix != null) {
            buffer.append(prefix);
        }
        buffer.append("_");
        
        Calendar calendar = new GregorianCalendar();
        
        buffer.append(calendar.get(Calendar.YEAR));
        buffer.append(formatValue(calendar.get(Calendar.MONTH) + 1));
        buffer.append(formatValue(calendar.get(Calendar.DAY_OF_MONTH)) + "_");
        buffer.append(formatValue(calendar.get(Calendar.HOUR_OF_DAY)));
        buffer.append(formatValue(calendar.get(Calendar.MINUTE)));
        buffer.append(formatValue(calendar.get(Calendar.SECOND)));
        buffer.append("_" + getUid());

        if (extension != null) {
            buffer.append("." + extension);
        }

        return buffer.toString();
    }

    /**
     * Left-pads single-digit values with one zero: 7 gives "07", 12 stays "12".
     */
    private static String formatValue(int val) {
        StringBuffer buff = new StringBuffer();
        String tmp = Integer.toString(val);
        if (tmp.length() == 1) {
            buff.append("0");
        }
        buff.append(tmp);

        return buff.toString();
    }

    public static long getUid() {
        return (UniqueIdentifier.getId());
    }
    
    /**
     * Copies in 4096-byte chunks, creating or truncating the target. Failures to open, read or
     * write propagate as IOException, while errors from close are ignored. The source is still
     * closed when opening the target fails.
     */
    public static void copyFile(String from, String to)
    throws IOException {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        
        final int BUFSIZ = 4096;
        int len = 0;
        byte[] buf = new byte[4096];     

        try {
            fis = new FileInputStream(from);
            fos = new FileOutputStream(to);
            while ((len = fis.read(buf)) > 0) {
                fos.write(buf, 0, len);
            }
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            } 
        }
    }
    
    /**
     * Копирует файл во временную директорию и удаляет исходный файл.
     * 
     * @param badFile
     * @return true, если копирование удалось
     */
    public static boolean retireBadFile(File badFile) {
        // The copy keeps the original name inside the temp directory, replacing any file of that
        // name there. The finally block attempts the delete even when the copy failed and ignores
        // its result, so a false return still follows a delete attempt.
        File toFile = new File(SaLocation.getTempDir(), badFile.getName());
        
        boolean opSuccess = false;
        
        try {
            copyFile(badFile.getAbsolutePath(), toFile.getAbsolutePath());
            opSuccess = true;
        } catch (IOException ioe) {
            opSuccess = false;
        } finally {
            badFile.delete();
        }
        
        return opSuccess;
    }
    
    /**
     * Пытается заблокировать файл с расширением .lck
     * в корневой директории ESA.
     * 
     * @param fileToLock - Имя файла, который надо блокировать.
     * @return блокировка или null, если файл уже заблокирован
     * @throws Exception
     */
    public static FileLock lockControlFile(String fileToLock) throws Exception {
        String lockFile = SaLocation.getRootDir() + SaConstants.FS
                + fileToLock + ".lck";

        // Opening the FileOutputStream creates or truncates the .lck file. tryLock returns null
        // when another process holds the lock and throws OverlappingFileLockException when this
        // JVM already holds it. The lock lasts as long as the caller keeps and does not release
        // the returned FileLock.
        return (new FileOutputStream(lockFile).getChannel().tryLock());
    }
    
    public static long getFileTimestamp(String fileToCheck) {
        try {
            File file = new File(fileToCheck);
            
            // lastModified gives 0 for a missing file; the catch turns other failures, such as a
            // null name, into 0 as well.
            return file.lastModified();
        } catch (Exception e) {
            return 0;
        }
    }
    
    /**
     * Записывает строку в файл в директории свойств.
     * @param txt
     * @param file
     */
    public static void save2file(String txt, String file)
    throws java.io.IOException
    {
        // Overwrites the file with txt in the platform default encoding; open and write failures
        // reach the caller.
        String fileName = SaLocation.getPropertiesDir() + SaConstants.FS
                + file;

        java.io.BufferedWriter out = null;
        try {
            out = new BufferedWriter(new FileWriter(fileName)); 
            out.write(txt); 
        } finally {
            if (file != null) {
                try {
                    out.close();
                } catch (Exception ec) {
                }
            }
        }
    }
    
    /**
     * Читает текстовый файл из директории свойств и возвращает его содержимое.
     * После каждой строки добавляется SaConstants.NL.
     * При ошибках возвращается то, что успели прочитать.
     * 
     * @param fileName
     * @return
     */
    public static String getFileAsString(String fileName)
    {
        // readLine strips the original line terminators, so SaConstants.NL follows every line,
        // including the last. A missing file prints a stack trace and yields an empty string.
        StringBuffer contents = new StringBuffer();
        BufferedReader input =  null;
        fileName = SaLocation.getPropertiesDir() + SaConstants.FS
            + fileName;
        
        try {
            input =  new BufferedReader(new FileReader(fileName));
            String line = null; 
            while (( line = input.readLine()) != null){
                contents.append(line);
                contents.append(SaConstants.NL);
            }
          }
          catch (FileNotFoundException ex) {
              ex.printStackTrace();
          }
          catch (IOException ex){
              ex.printStackTrace();
          }
      finally {
          try {
            if (input!= null) {
              input.close();
            }
          }
          catch (IOException ex) {
            ex.printStackTrace();
          }
        }
        
        return contents.toString();
    }
}
