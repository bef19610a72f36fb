/*
 * Keeps word counts in an on-disk RocksDB store under the system temp directory, keyed by UTF-8
 * strings with long values encoded through ByteUtils. The constructor creates the store,
 * writeBatch adds counts into it, getDump reads all of it back and delete removes its directory.
 * Each of these methods opens its own handle on path and closes it before returning.
 */
package util.db;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.io.FileUtils;
import org.rocksdb.Options;
import org.rocksdb.RocksDB;
import org.rocksdb.RocksDBException;
import org.rocksdb.RocksIterator;
import org.rocksdb.WriteBatch;
import org.rocksdb.WriteOptions;

import util.ByteUtils;
import util.TimeWatch;

public class RDB {

    private RocksDB db;
    /**
     * The folder name ends in the hash code of the current time's text form, which can be
     * negative, giving a name such as corpusAnalyzer_db-123.
     */
    private String path = System.getProperty("java.io.tmpdir").concat(File.separator).concat(String.format("corpusAnalyzer_db%d", LocalDateTime.now().toString().hashCode()));
    private static final String UTF_8 = "UTF-8";

    public RDB() {
        this.db = createDB();
    }

    /**
     * setCreateIfMissing is set only here, so this must run before writeBatch or getDump, whose
     * plain Options cannot open a store that does not exist yet.
     */
    private RocksDB createDB() {
        RocksDB.loadLibrary();
        try (final Options options = new Options().setCreateIfMissing(true);
             final RocksDB db = RocksDB.open(options, path)) {

            if (this.db != null) return db;
            this.db = db;
        } catch (RocksDBException e) {
            throw new IllegalStateException("Creating the database failed: " + path, e);
        }
        return null;
    }

    /**
     * Adds each count to the stored one and writes every sum in a single batch; for example, a
     * stored 5 and a new 3 store 8.
     */
    public void writeBatch(Map<String, AtomicLong> results) throws UnsupportedEncodingException {
        RocksDB.loadLibrary();
        try (final Options options = new Options();
             final RocksDB db = RocksDB.open(options, path);
             final WriteBatch wb = new WriteBatch();
             final WriteOptions writeOptions = new WriteOptions()) {
            for (Map.Entry<String, AtomicLong> entry : results.entrySet()) {

                byte[] key = entry.getKey().getBytes(UTF_8);
                long resultValue = entry.getValue().longValue();

                try {
                    // Reads see the store as it was before this batch, which is enough because map
                    // keys are distinct.
                    byte[] dbValue = db.get(key);
                    if (dbValue != null) {
                        wb.put(key, ByteUtils.longToBytes(ByteUtils.bytesToLong(dbValue) + resultValue));
                    } else {
                        wb.put(key, ByteUtils.longToBytes(entry.getValue().longValue()));
                    }
                } catch (RocksDBException e) {
                    throw new IllegalStateException("Reading a stored count failed: " + entry.getKey(), e);
                }
            }
            TimeWatch watch = TimeWatch.start();
            db.write(writeOptions, wb);
            System.out.println(String.format("Writing %d entries took: %s", wb.count(), watch.toFullTime()));
        } catch (RocksDBException e) {
            throw new IllegalStateException("Writing the batch failed: " + path, e);
        }
    }

    /**
     * Entries arrive in byte order of their keys, but the HashMap result keeps no order.
     */
    public Map<String, AtomicLong> getDump() throws UnsupportedEncodingException {
        Map<String, AtomicLong> dump = new HashMap<>();
        RocksDB.loadLibrary();
        try (
                final Options options = new Options();
                final RocksDB db = RocksDB.open(options, path);
                final RocksIterator it = db.newIterator()
        ) {
            for (it.seekToFirst(); it.isValid(); it.next()) {
                byte[] key = it.key();
                byte[] value = it.value();

                dump.put(new String(key, UTF_8), new AtomicLong(ByteUtils.bytesToLong(value)));
            }
            // An iteration that stopped on an error throws here instead of returning a partial map.
            it.status();
        } catch (RocksDBException e) {
            throw new IllegalStateException("Reading the database failed: " + path, e);
        }

        return dump;
    }

    /**
     * Any later writeBatch or getDump call fails to open the removed store.
     */
    public void delete() {
        try {
            FileUtils.deleteDirectory(new File(path));
        } catch (IOException e) {
            e.printStackTrace(); //TODO: handle exception and log
        }

    }

}
