package com.ibm.serviceagent.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Writes GZip compressed files.
 */
public class GZip {
    private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

    /** The first two bytes of every GZip file. */
    private static final int MAGIC_1 = 0x1f;
    private static final int MAGIC_2 = 0x8b;

    /**
     * Compresses the data into the file gzFile, replacing it if it exists.
     */
    public static void compress(byte[] data, String gzFile) throws IOException {
        // close writes the GZip trailer, so the file is complete only after close returns; a
        // failed write still closes it.
        GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(gzFile));
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    /**
     * Compresses the file inFile into the file gzFile, replacing it if it exists.
     */
    public static void compress(String inFile, String gzFile) throws IOException {
        InputStream in = new FileInputStream(inFile);
        try {
            GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(gzFile));
            try {
                // Copies in 8192-byte chunks, so the whole input never has to be held in memory.
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Tells whether the file starts with the GZip magic bytes 1f 8b.
     * @throws IOException if the file cannot be read
     */
    public static boolean isGZipFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            // The second byte is read only if the first matched; a file shorter than two bytes,
            // where read returns -1, gives false.
            return in.read() == MAGIC_1 && in.read() == MAGIC_2;
        } finally {
            in.close();
        }
    }
}
