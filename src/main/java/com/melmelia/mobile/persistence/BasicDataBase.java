package com.melmelia.mobile.persistence;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Key/value store kept in a single record of a RecordStore.
 */
public class BasicDataBase {
    /**
     * One instance per store name, shared by every caller of getDataBase for that name.
     */
    private static Hashtable dataBases= new Hashtable();
    private Hashtable values= new Hashtable();
    private String name;
    private RecordStore recordStore;

    private BasicDataBase(String name) {
        this.name= name;
        load();
    }

    public static BasicDataBase getDataBase(String name) {
        BasicDataBase result;

        result= (BasicDataBase) dataBases.get(name);
        if (result == null) {
            result= new BasicDataBase(name);
            dataBases.put(name, result);
        }
        return result;
    }

    public void setBoolean(String name, boolean value) {
        setString(name, String.valueOf(value));
    }

    /**
     * A null value removes the key, so getString then returns null for it.
     */
    public void setString(String name, String value) {
        if (value == null) {
            values.remove(name);
            return;
        }
        values.put(name, value);
    }

    public void setLong(String name, long value) {
        setString(name, String.valueOf(value));
    }

    public void setInteger(String name, int value) {
        setString(name, String.valueOf(value));
    }

    /**
     * A missing key and a non-numeric value both end up as NoSuchElementException.
     */
    public int getInteger(String name) {
        try {
            return Integer.parseInt((String) values.get(name));
        } catch (Exception e) {
            throw new NoSuchElementException(e.getMessage());
        }
    }

    public long getLong(String name) {
        try {
            return Long.parseLong((String) values.get(name));
        } catch (Exception e) {
            throw new NoSuchElementException(e.getMessage());
        }
    }

    public boolean getBoolean(String name) {
        try {
            // Any stored value other than "true" reads as false; a missing key throws
            // NoSuchElementException.
            return (values.get(name).equals("true"));
        } catch (Exception e) {
            throw new NoSuchElementException(e.getMessage());
        }
    }

    public String getString(String name) {
        return (String) values.get(name);
    }

    private synchronized void load() {
        byte[] data;
        RecordEnumeration recordEnumeration;
        DataInputStream inputStream;

        try {
            recordStore= RecordStore.openRecordStore(name, true);

            recordEnumeration= recordStore.enumerateRecords(null, null, false);

            // Only the first record is read; flush always rewrites the store as a single record.
            data= recordEnumeration.nextRecord();

            inputStream= new DataInputStream(new ByteArrayInputStream(data));

            // The record is a sequence of key/value UTF pairs, read until the bytes run out.
            while (inputStream.available() > 0) {
                values.put(inputStream.readUTF(), inputStream.readUTF());
            }

            recordStore.closeRecordStore();
        } catch (Exception e) {
            // a missing or empty store leaves the values empty
        }
    }

    public synchronized void destroy() {
        values.clear();
        try {
            recordStore.closeRecordStore();
        } catch (Exception e) {
        }
        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
        }
    }

    /**
     * Deleting the whole store before writing leaves exactly one record for load to read. If
     * reopening or adding fails, the values exist only in memory until the next flush.
     */
    public synchronized void flush() {

        try {
            recordStore.closeRecordStore();
        } catch (Exception e) {
        }
        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
        }

        ByteArrayOutputStream bais= new ByteArrayOutputStream();

        DataOutputStream dos= new DataOutputStream(bais);

        for (Enumeration e= values.keys(); e.hasMoreElements();) {
            String key= (String) e.nextElement();
            String value= (String) values.get(key);
            if (value != null) {
                try {
                    // Key is written before value, matching the pair order load reads.
                    dos.writeUTF(key);
                    dos.writeUTF(value);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        try {
            recordStore= RecordStore.openRecordStore(name, true);

            byte[] data= bais.toByteArray();

            recordStore.addRecord(data, 0, data.length);

            recordStore.closeRecordStore();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
