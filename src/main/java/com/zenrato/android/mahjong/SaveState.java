/*
 * Keeps play statistics in memory and writes them to, or reads them from, save 1 or save 2 through
 * app.lifecycleManager. save runs writeTo into a byte array and stores it after a two-byte length.
 * load reads that length and the payload and passes them to readFrom, which parses tagged records.
 * The tags and payload layouts in writeTo and readFrom must stay in step. A record whose tag
 * readFrom does not know is skipped by its stated length.
 */
package com.zenrato.android.mahjong;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Holds the values written to a save: nine counters, a 46-entry table, four counts and four
 * Bounds. gameCount is never stored and is rebuilt on load.
 */
public final class SaveState {
    public int closedWinCount;
    /**
     * Written and read as the tag 16 record: four ints per entry, in the order left, top, right,
     * bottom.
     */
    public Bounds[] slots = new Bounds[4];
    public int gameCount;
    public int[] rankCounts;
    public int[] yakuCounts;
    public int maxHan;
    public int maxHanWithoutDora;
    public int hanTotal;
    public int hanTotalWithoutDora;
    public int callCount;
    public int dealInCount;
    public int chonboCount;
    public int winCount;
    public int roundCount;

    /**
     * The arrays and Bounds objects are created before reset, which writes into them.
     */
    public SaveState() {
        this.rankCounts = new int[4];
        this.yakuCounts = new int[46];
        for (int i = 0; i < 4; i++) {
            this.slots[i] = new Bounds();
        }
        reset();
    }

    /**
     * Called only from the constructor. A later load into the same object therefore keeps the
     * current value of any field whose tag the data lacks.
     */
    private void reset() {
        this.roundCount = 0;
        this.winCount = 0;
        this.chonboCount = 0;
        this.dealInCount = 0;
        this.callCount = 0;
        this.hanTotalWithoutDora = 0;
        this.hanTotal = 0;
        this.maxHanWithoutDora = 0;
        this.maxHan = 0;
        this.closedWinCount = 0;
        this.gameCount = 0;
        for (int i = 0; i < 4; i++) {
            this.slots[i].left = 0;
            this.slots[i].top = 0;
            this.slots[i].right = 0;
            this.slots[i].bottom = 0;
        }
        for (int i2 = 0; i2 < 46; i2++) {
            this.yakuCounts[i2] = 0;
        }
        for (int i3 = 0; i3 < 4; i3++) {
            this.rankCounts[i3] = 0;
        }
    }

    // Format: a version byte, then records of tag byte, payload length and payload; tag 255 ends the data.
    private void writeTo(ByteArrayOutputStream stream) {
        // DataOutputStream passes writes straight to stream, so single bytes from stream.write and
        // big-endian ints from writeInt land in the order they are called.
        DataOutputStream dataStream = new DataOutputStream(stream);
        try {
            // The leading 1 is the version byte, which readFrom reads and ignores. The 0 that
            // follows is the first record's tag.
            stream.write(1);
            stream.write(0);
            dataStream.writeInt(4);
            dataStream.writeInt(this.roundCount);
            stream.write(1);
            dataStream.writeInt(4);
            dataStream.writeInt(this.winCount);
            stream.write(2);
            dataStream.writeInt(4);
            dataStream.writeInt(this.chonboCount);
            stream.write(3);
            dataStream.writeInt(4);
            dataStream.writeInt(this.dealInCount);
            stream.write(4);
            dataStream.writeInt(4);
            dataStream.writeInt(this.callCount);
            stream.write(5);
            dataStream.writeInt(4);
            dataStream.writeInt(this.hanTotalWithoutDora);
            stream.write(6);
            dataStream.writeInt(4);
            dataStream.writeInt(this.hanTotal);
            stream.write(7);
            dataStream.writeInt(4);
            dataStream.writeInt(this.maxHanWithoutDora);
            stream.write(8);
            dataStream.writeInt(4);
            dataStream.writeInt(this.maxHan);
            stream.write(9);
            // 184 bytes is 46 ints, one per yakuCounts entry.
            dataStream.writeInt(184);
            for (int i = 0; i < 46; i++) {
                dataStream.writeInt(this.yakuCounts[i]);
            }
            stream.write(10);
            dataStream.writeInt(4);
            dataStream.writeInt(this.closedWinCount);
            stream.write(11);
            // 16 bytes is the four rankCounts ints.
            dataStream.writeInt(16);
            for (int i2 = 0; i2 < 4; i2++) {
                dataStream.writeInt(this.rankCounts[i2]);
            }
            stream.write(16);
            // 64 bytes is four Bounds of four ints each.
            dataStream.writeInt(64);
            for (int i3 = 0; i3 < 4; i3++) {
                dataStream.writeInt(this.slots[i3].left);
                dataStream.writeInt(this.slots[i3].top);
                dataStream.writeInt(this.slots[i3].right);
                dataStream.writeInt(this.slots[i3].bottom);
            }
            stream.write(255);
        } catch (Exception ex) {
        }
    }

    private boolean readFrom(ByteArrayInputStream stream) {
        DataInputStream dataStream = new DataInputStream(stream);
        // Discards the version byte. DataInputStream reads through to stream without buffering, so
        // single-byte reads and readInt calls stay in order.
        stream.read();
        try {
            while (true) {
                int typeId = stream.read();
                // read returns -1 at the end of the data, so input missing the end tag still stops
                // here.
                if (typeId < 0 || typeId == 255) {
                    break;
                }
                // Each record's length is read, but only tag 9 and unknown tags use it. The other
                // known tags read a fixed number of ints.
                int lengthInfo = dataStream.readInt();
                switch (typeId) {
                    case 0:
                        this.roundCount = dataStream.readInt();
                        break;
                    case 1:
                        this.winCount = dataStream.readInt();
                        break;
                    case 2:
                        this.chonboCount = dataStream.readInt();
                        break;
                    case 3:
                        this.dealInCount = dataStream.readInt();
                        break;
                    case 4:
                        this.callCount = dataStream.readInt();
                        break;
                    case 5:
                        this.hanTotalWithoutDora = dataStream.readInt();
                        break;
                    case 6:
                        this.hanTotal = dataStream.readInt();
                        break;
                    case 7:
                        this.maxHanWithoutDora = dataStream.readInt();
                        break;
                    case 8:
                        this.maxHan = dataStream.readInt();
                        break;
                    case 9:
                        // A length of 184 reads 46 entries, which fills yakuCounts exactly.
                        for (int j = 0; j < lengthInfo / 4; j++) {
                            this.yakuCounts[j] = dataStream.readInt();
                        }
                        break;
                    case 10:
                        this.closedWinCount = dataStream.readInt();
                        break;
                    case 11:
                        for (int i = 0; i < 4; i++) {
                            this.rankCounts[i] = dataStream.readInt();
                        }
                        // gameCount is derived from the counts, for example 1, 2, 3 and 4 give 10.
                        this.gameCount = this.rankCounts[0] + this.rankCounts[1] + this.rankCounts[2] + this.rankCounts[3];
                        break;
                    case 16:
                        for (int i2 = 0; i2 < 4; i2++) {
                            this.slots[i2].left = dataStream.readInt();
                            this.slots[i2].top = dataStream.readInt();
                            this.slots[i2].right = dataStream.readInt();
                            this.slots[i2].bottom = dataStream.readInt();
                        }
                        break;
                    default:
                        // Passes over the payload of an unknown tag, so the next tag byte lines
                        // up.
                        stream.skip(lengthInfo);
                        break;
                }
            }
            return true;
        } catch (Exception ex) {
            // Both exits return true, so a parse that stops part way keeps every field it already
            // set.
            return true;
        }
    }

    /**
     * The payload from writeTo is 371 bytes: 1 version byte, ten 9-byte int records, 189 for tag
     * 9, 21 for tag 11, 69 for tag 16, and 1 end byte.
     */
    public final boolean save(MJIApp app, boolean slotTwo) {
        boolean success = false;
        OutputStream outputStream = null;
        try {
            ByteArrayOutputStream memoryStream = new ByteArrayOutputStream();
            writeTo(memoryStream);
            // slotTwo selects save 2, otherwise save 1. The same number is used for the delete
            // below.
            outputStream = app.lifecycleManager.openSaveForWrite(slotTwo ? 2 : 1);
            byte[] byteArray = memoryStream.toByteArray();
            int byteCount = byteArray.length;
            // The length is stored low byte first in two bytes, so 371 is written as 115 then 1.
            // Only the low 16 bits of the length are kept.
            outputStream.write(byteCount & 255);
            outputStream.write(byteCount >> 8);
            outputStream.write(byteArray);
            success = true;
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception ex) {
                }
            }
        } catch (Exception ex2) {
            // On failure the stream is closed and the same save number is deleted. success stays
            // false.
            try {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                        outputStream = null;
                    } catch (Exception ex3) {
                    }
                }
                app.lifecycleManager.deleteSave(slotTwo ? 2 : 1);
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Exception ex4) {
                    }
                }
            }
        } catch (Throwable th) {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception ex5) {
                }
            }
            throw th;
        }
        return success;
    }

    /**
     * Returns false when opening or reading throws, or when the stored length is not positive.
     */
    public final boolean load(MJIApp app, boolean slotTwo) {
        ByteArrayInputStream byteArrayInputStream = null;
        boolean success = false;
        InputStream inputStream = null;
        try {
            inputStream = app.lifecycleManager.openSaveForRead(slotTwo ? 2 : 1);
            // Rebuilds the two-byte length, so 115 and 1 give 371. An empty save returns -1 from
            // both reads, giving -1, so nothing is parsed.
            int length = inputStream.read() | (inputStream.read() << 8);
            if (length > 0) {
                byte[] buffer = new byte[length];
                inputStream.read(buffer);
                byteArrayInputStream = new ByteArrayInputStream(buffer);
            }
        } catch (Exception ex) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ex2) {
                }
            }
            return success;
        } catch (Throwable th) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ex4) {
                }
            }
            throw th;
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception ex5) {
            }
        }
        // Parsing runs only after a positive length was read and the stream was closed.
        if (byteArrayInputStream != null) {
            success = readFrom(byteArrayInputStream);
        }
        return success;
    }
}
