/*
 * Holds one stored file and its metadata, all passed in at once through the constructor. Only the
 * file name can change afterward; the UUID, bytes, hash, mime type and creator fields stay as they
 * were constructed.
 */
package com.belbetec.PamsDataTypes.Types;

import java.util.Date;
import java.util.UUID;

/**
 * One stored file of the jdrive table (TalveLio.system.storageUtility): its uuid, bytes, md5 hash,
 * file name, mime type and who created it when and from where.
 */
public class storageRecord {

    /**
     * The -1 default is always replaced, since the only constructor assigns recnum.
     */
    private int recnum = -1;
    private UUID recordUUID = null;
    private byte[] data = null;
    private String fileName = null;
    private String md5Hash = null;
    private String mimeType = null;
    private Date createDate = null;
    private String createWho = null;
    private String createIP = null;

    /**
     * Every argument is stored as passed, with no checks, so null values, or a hash that does not
     * match data, are kept as they are.
     */
    public storageRecord(int recnum, UUID recordUUID, byte[] data, String fileName, String md5Hash,
            String mimeType, Date createDate, String createWho, String createIP) {
        this.recnum = recnum;
        this.recordUUID = recordUUID;
        this.data = data;
        this.fileName = fileName;
        this.md5Hash = md5Hash;
        this.mimeType = mimeType;
        this.createDate = createDate;
        this.createWho = createWho;
        this.createIP = createIP;
    }

    public UUID getRecordUUID() {
        return recordUUID;
    }

    /**
     * Returns the stored array itself, so writing into it changes the bytes this record holds.
     */
    public byte[] getData() {
        return data;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getMd5Hash() {
        return md5Hash;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getCreateWho() {
        return createWho;
    }

    public String getCreateIP() {
        return createIP;
    }
}
