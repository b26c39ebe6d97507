/*
 * Runs under Robolectric against an in-memory SQLite database whose tables are created, before
 * each test, from the offline_signals.sql resource. It checks that loadOfflineSignals keeps the
 * stored protobuf blobs it can parse, in insertion order, and logs an error for the rest. It also
 * checks that the statistic queries read the named rows, or give zero when a row is absent.
 */
package apksig;

import static apksig.ApkSignatureV2Verifier.*;
import static org.junit.Assert.*;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OfflineSignalsTest {
    private SQLiteDatabase database;

    @Before
    public void createTablesFromTheShippedSchema() throws Exception {
        // A null path gives an in-memory database, so each test starts with fresh, empty tables.
        database = SQLiteDatabase.create(null);
        try (InputStream schema = ApkSignatureV2Verifier.class.getResourceAsStream("offline_signals.sql")) {
            // The schema is split at each ";", so no statement may contain a semicolon inside it,
            // and blank pieces such as the text after the last one are skipped.
            for (String statement : new String(schema.readAllBytes(), StandardCharsets.UTF_8).split(";")) {
                if (!statement.isBlank()) {
                    database.execSQL(statement);
                }
            }
        }
    }

    @Test
    public void loadsParsableSignalsInOrderAndLogsTheRest() {
        // In protobuf 0x08 is field 1 as a varint and 0x2a is 42, which gives "1: 42". The third
        // blob below is field 2, length 1, "b".
        insertSignal(new byte[]{0x08, 0x2a});
        insertSignal(new byte[]{0x08}); // a field tag with its value cut off
        insertSignal(new byte[]{0x12, 0x01, 'b'});
        List<?> signals = loadOfflineSignals(database);
        assertEquals(2, signals.size());
        assertEquals("1: 42", signals.get(0).toString().trim());
        assertEquals("2: \"b\"", signals.get(1).toString().trim());
        List<ShadowLog.LogItem> errors = ShadowLog.getLogsForTag(support.ErrorLog.TAG);
        // The single unreadable row produces two error entries, and the first one is the message.
        assertEquals(2, errors.size());
        assertEquals(Log.ERROR, errors.get(0).type);
        assertEquals("Unable to deserialize proto from offline signals database:", errors.get(0).msg);
    }

    @Test
    public void readsEachStatisticOrZeroWithoutARow() {
        assertEquals(0, queryIntStatistic(database, 0));
        assertEquals(0L, queryLastSuccessTime(database));
        insertStatistic("failed_requests", 3);
        insertStatistic("total_requests", 5);
        insertStatistic("last_successful_request_time", 1700000000000L);
        assertEquals(3, queryIntStatistic(database, 0));
        assertEquals(5, queryIntStatistic(database, 1));
        assertEquals(1700000000000L, queryLastSuccessTime(database));
        // After the inserts, the cursor for statistic 2 has a row.
        assertTrue(queryStatisticCursor(database, 2).moveToFirst());
    }

    private void insertSignal(byte[] blob) {
        ContentValues values = new ContentValues();
        values.put("serialized_proto_data", blob);
        database.insertOrThrow("offline_signal_contents", null, values);
    }

    private void insertStatistic(String name, long value) {
        ContentValues values = new ContentValues();
        values.put("statistic_name", name);
        values.put("value", value);
        database.insertOrThrow("offline_signal_statistics", null, values);
    }
}
