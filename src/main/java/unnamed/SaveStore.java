/*
 * Collects values written through a DataOutputStream into an in-memory buffer, persists that
 * buffer as record 1 of a named MIDP record store, and reads the record back as raw bytes. The
 * constructor opens the store, creating it when absent. writeRecord stores the buffer and then
 * closes the store, while readRecord reopens the store by name for its own read. Every write and
 * store call swallows its exceptions, so a failure leaves no trace beyond a null result from
 * readRecord.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

/**
 * 保存数据（读写一体）.
 */
public final class SaveStore {

    RecordStore recordStore = null;
    public DataOutputStream output;
    ByteArrayOutputStream buffer;
    /**
     * Static, so the most recently constructed SaveStore sets the name that every instance's
     * readRecord reopens.
     */
    static String storeName;

    public SaveStore(String name) {
        storeName = name;
        try {
            // The true flag creates the store when it does not exist; a failed open is swallowed,
            // recordStore stays null, and later store calls then fail inside their own catch
            // blocks.
            this.recordStore = RecordStore.openRecordStore(storeName, true);
        } catch (Exception e) {
        }
        // Values written through output accumulate here until writeRecord copies them out in one
        // array.
        this.buffer = new ByteArrayOutputStream();
        this.output = new DataOutputStream(this.buffer);
    }

    /**
     * 写入整型数据
     * @param value 要写入的整型数据
     */
    public final void writeInt(int value) {
        try {
            this.output.writeInt(value);
        } catch (IOException e) {
        }
    }

    /**
     * 写入一个布尔数据
     * @param value 要写入的布尔数据
     */
    public final void writeBoolean(boolean value) {
        try {
            this.output.writeBoolean(value);
        } catch (IOException e) {
        }
    }

    /**
     * 写入字符串
     * @param value 要写入的字符串
     */
    public final void writeString(String value) {
        try {
            this.output.writeUTF(value);
        } catch (IOException e) {
        }
    }

    /**
     * Puts the buffer into record 1 (replacing it when the store already has a record), then
     * closes the store.
     */
    public final void writeRecord() {
        try {
            byte[] bytes = this.buffer.toByteArray();
            // Record ids start at 1, so a store that already has records has its first one
            // overwritten in place; on a fresh store addRecord gives the new record id 1.
            if (this.recordStore.getNumRecords() > 0) {
                this.recordStore.setRecord(1, bytes, 0, bytes.length);
            } else {
                this.recordStore.addRecord(bytes, 0, bytes.length);
            }
            this.recordStore.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * 读取第一条记录
     * @return 记录内容，失败时为null
     */
    public final byte[] readRecord() {
        byte[] bytes = null;
        try {
            // the constructor's open is closed first, so each open has its close
            if (this.recordStore != null) this.recordStore.closeRecordStore();
            this.recordStore = RecordStore.openRecordStore(storeName, true);
            // getRecord throws when record 1 does not exist, so the catch closes the store and
            // null is returned.
            bytes = this.recordStore.getRecord(1);
            this.recordStore.closeRecordStore();
        } catch (Exception e) {
            try {
                if (this.recordStore != null) this.recordStore.closeRecordStore();
            } catch (Exception e2) {
            }
        }
        return bytes;
    }
}
