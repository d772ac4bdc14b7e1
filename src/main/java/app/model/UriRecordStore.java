/*
 * Reads and writes model records through a ContentResolver against one content URI. The finder
 * methods run a query, turn the cursor into models through BaseModel, and close the cursor
 * afterwards. Every write runs in the same order: the record's beforeDBInsertOrUpdate hook,
 * packToCV to build the ContentValues, optional removal of null entries, the resolver call, then
 * afterDBInsertOrUpdate. The upsert methods first look for matching rows, insert when none match
 * and update otherwise, and copy the resulting row id back onto the record.
 */
package app.model;

import app.db.QueryBuilder;
import app.util.IoUtil;
import app.util.Logger;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Map;

public class UriRecordStore {
    /**
     * Identifies rows in deleteRecord and save, and is the single column projected by the upsert
     * lookups.
     */
    private String idColumn = "_id";
    private final Uri uri;
    /**
     * When set, entries whose value is null are stripped from the packed ContentValues before an
     * insert or update. Those columns are then left out of the write instead of being set to NULL.
     */
    private boolean removeNulls;

    public UriRecordStore(Uri uri) {
        this.uri = uri;
    }

    public int deleteRecord(Context context, DbRecord record) {
        Integer id = record.getDbId();
        String idS;
        // A null id reaches deleteWhereColumn as a null value, which logs a warning and deletes
        // nothing.
        if (id == null) {
            idS = null;
        } else {
            idS = Integer.toString(id);
        }
        return deleteWhereColumn(context, idColumn, idS);
    }

    public int deleteAll(Context context) {
        ContentResolver cr = context.getContentResolver();
        // A null selection with null arguments deletes every row the provider exposes at this URI.
        return cr.delete(uri, null, null);
    }

    public int deleteWhereColumn(Context context, String columnName, String value) {
        if (value != null) {
            // The value is bound as a selection argument, but the column name is concatenated into
            // the clause, so it has to be an actual column name.
            String where = columnName + " = ?";
            String[] selectionArgs = { value };

            ContentResolver cr = context.getContentResolver();
            return cr.delete(uri, where, selectionArgs);
        } else {
            Logger.warn("Deleting item not in db");
            return 0;
        }
    }

    public int deleteByQuery(Context context, QueryBuilder queryBuilder) {
        ContentResolver cr = context.getContentResolver();
        return cr.delete(uri, queryBuilder.getSelection(), queryBuilder.getSelectionArgs());
    }

    public <T extends BaseModel> T findFirstByQuery(Class<T> clazz, Context context, QueryBuilder queryBuilder) {
        // This changes the caller's builder in place before its limit/order clause is read, so the
        // builder still has limit 1 afterwards.
        queryBuilder.setLimit(1);
        return findFirst(clazz, context, queryBuilder.getGroupedSelection(), queryBuilder.getSelectionArgs(), queryBuilder.getLimitOrderClause());
    }

    public <T extends BaseModel> T findFirst(Class<T> clazz, Context context, String selection, String[] selectionArgs, String limitOrderClause) {
        ContentResolver cr = context.getContentResolver();
        // A null projection requests every column. The limit/order clause goes in the sortOrder
        // position of query.
        Cursor cursor = cr.query(uri, null, selection, selectionArgs, limitOrderClause);

        T result;
        // A null cursor and an empty result both give null. Only the first row is converted.
        if ((cursor != null) && cursor.moveToFirst()) {
            result = BaseModel.fromCursor(clazz, cursor, context);
        } else {
            result = null;
        }

        IoUtil.closeQuietly(cursor);

        return result;
    }

    public <T extends BaseModel> ArrayList<T> findAllByQuery(Class<T> clazz, Context context, QueryBuilder queryBuilder) {
        return findAll(clazz, context, queryBuilder.getGroupedSelection(), queryBuilder.getSelectionArgs(), queryBuilder.getLimitOrderClause());
    }

    public <T extends BaseModel> ArrayList<T> findAll(Class<T> clazz, Context context, String selection, String[] selectionArgs, String limitOrderClause) {
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(uri, null, selection, selectionArgs, limitOrderClause);

        ArrayList<T> result = BaseModel.listFromCursor(clazz, cursor, context);

        IoUtil.closeQuietly(cursor);

        return result;
    }

    public Long insert2(Context context, BaseModel model) {
        Long rowId;

        // Inserts with no existence check. The id is parsed from the returned row URI and copied
        // onto the model only when the model is a DbRecord.
        model.beforeDBInsertOrUpdate(context);
        ContentValues cv = model.packToCV(context);

        if (removeNulls) {
            ArrayList<String> remove = new ArrayList<String>();
            // Keys are collected first and removed in a second loop, so the ContentValues is not
            // changed while its entry set is being iterated.
            for (Map.Entry<String, Object> entry : cv.valueSet()) {
                if (entry.getValue() == null) {
                    remove.add(entry.getKey());
                }
            }
            for (String key : remove) {
                cv.remove(key);
            }
        }

        ContentResolver cr = context.getContentResolver();
        Uri rowUri = cr.insert(uri, cv);

        if ((rowUri != null) && (model instanceof DbRecord)) {
            rowId = ContentUris.parseId(rowUri);
            DbRecord dbRecord = (DbRecord) model;
            dbRecord.setIDAsLong(rowId);
        } else {
            rowId = null;
        }

        model.afterDBInsertOrUpdate(context);

        // Non-positive ids are reported as null, so the caller gets either a positive row id or
        // null.
        return (rowId != null) && (rowId > 0) ? rowId : null;
    }

    public Long save(Context context, DbRecord dbRecord) {
        Integer id = dbRecord.getDbId();
        String idS;
        if (id == null) {
            idS = null;
        } else {
            idS = Long.toString(id);
        }
        return upsertByColumn(context, dbRecord, idColumn, idS);
    }

    public Long saveByColumn(Context context, DbRecord dbRecord, String columnName) {
        // With no value given, the lookup value is read from the packed record itself, so the
        // record's own value in that column decides between update and insert.
        return upsertByColumn(context, dbRecord, columnName, null);
    }

    public Long upsertByColumn(Context context, DbRecord dbRecord, String columnName, String value) {
        Long rowId;

        dbRecord.beforeDBInsertOrUpdate(context);
        ContentValues cv = dbRecord.packToCV(context);

        String columnValue;
        if (value != null) {
            columnValue = value;
        } else {
            // The lookup value is taken before null entries are stripped. A null here skips the
            // lookup and always inserts.
            columnValue = cv.getAsString(columnName);
        }

        if (removeNulls) {
            ArrayList<String> remove = new ArrayList<String>();
            for (Map.Entry<String, Object> entry : cv.valueSet()) {
                if (entry.getValue() == null) {
                    remove.add(entry.getKey());
                }
            }
            for (String key : remove) {
                cv.remove(key);
            }
        }

        if (columnValue != null) {
            String[] projection = new String[] { idColumn };
            String selection = columnName + " = ?";
            String[] selectionArgs = new String[] { columnValue };

            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(uri, projection, selection, selectionArgs, null);
            int count = 0;
            int id = -1;

            if (cursor != null) {
                count = cursor.getCount();
                // The id is captured only when exactly one row matches. With two or more matches
                // every matching row is still updated, but id stays -1 and the method returns
                // null.
                if ((count == 1) && cursor.moveToFirst()) {
                    id = cursor.getInt(0);
                }
                IoUtil.closeQuietly(cursor);
            }

            // For example, no row with code "A1" gives count 0 and an insert. One matching row
            // with id 7 gives an update, setDbId(7) and a return of 7 when the update changed a
            // row.
            if (count == 0) {
                Uri rowUri = cr.insert(uri, cv);

                if (rowUri != null) {
                    rowId = ContentUris.parseId(rowUri);
                    dbRecord.setIDAsLong(rowId);
                } else {
                    rowId = null;
                }
            } else {
                int updatedRows = cr.update(uri, cv, selection, selectionArgs);

                if (id > 0) {
                    dbRecord.setDbId(id);
                    if (updatedRows > 0) {
                        rowId = (long) id;
                    } else {
                        rowId = null;
                    }
                } else {
                    rowId = null;
                }
            }
        } else {
            ContentResolver cr = context.getContentResolver();
            Uri rowUri = cr.insert(uri, cv);

            if (rowUri != null) {
                rowId = ContentUris.parseId(rowUri);
                dbRecord.setIDAsLong(rowId);
            } else {
                rowId = null;
            }
        }

        // This hook runs on both the insert and the update path, including when the write produced
        // no usable row id.
        dbRecord.afterDBInsertOrUpdate(context);

        return (rowId != null) && (rowId > 0) ? rowId : null;
    }

    public Long upsertByQuery(Context context, DbRecord dbRecord, QueryBuilder queryBuilder) {
        return upsertWhere(context, dbRecord, queryBuilder.getSelection(), queryBuilder.getSelectionArgs());
    }

    /**
     * Follows the same lookup-then-insert-or-update flow as upsertByColumn, but the match comes
     * from an arbitrary selection. A null selection matches every row, so when any rows exist, all
     * of them are updated.
     */
    public Long upsertWhere(Context context, DbRecord dbRecord, String selection, String[] selectionArgs) {
        Long rowId;

        dbRecord.beforeDBInsertOrUpdate(context);
        ContentValues cv = dbRecord.packToCV(context);

        if (removeNulls) {
            ArrayList<String> remove = new ArrayList<String>();
            for (Map.Entry<String, Object> entry : cv.valueSet()) {
                if (entry.getValue() == null) {
                    remove.add(entry.getKey());
                }
            }
            for (String key : remove) {
                cv.remove(key);
            }
        }

        String[] projection = new String[] { idColumn };

        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(uri, projection, selection, selectionArgs, null);
        int count = 0;
        int id = -1;

        if (cursor != null) {
            count = cursor.getCount();
            if ((count == 1) && cursor.moveToFirst()) {
                id = cursor.getInt(0);
            }
            IoUtil.closeQuietly(cursor);
        }

        if (count == 0) {
            Uri rowUri = cr.insert(uri, cv);

            if (rowUri != null) {
                rowId = ContentUris.parseId(rowUri);
                dbRecord.setIDAsLong(rowId);
            } else {
                rowId = null;
            }
        } else {
            int updatedRows = cr.update(uri, cv, selection, selectionArgs);

            if (id > 0) {
                dbRecord.setDbId(id);
                if (updatedRows > 0) {
                    rowId = (long) id;
                } else {
                    rowId = null;
                }
            } else {
                rowId = null;
            }
        }

        dbRecord.afterDBInsertOrUpdate(context);

        return (rowId != null) && (rowId > 0) ? rowId : null;
    }

    /**
     * Updates every row that matches the query with the packed values and returns the provider's
     * count of changed rows; the model's id is left untouched.
     */
    public int updateByQuery(Context context, BaseModel model, QueryBuilder queryBuilder) {
        model.beforeDBInsertOrUpdate(context);
        ContentValues cv = model.packToCV(context);

        if (removeNulls) {
            ArrayList<String> remove = new ArrayList<String>();
            for (Map.Entry<String, Object> entry : cv.valueSet()) {
                if (entry.getValue() == null) {
                    remove.add(entry.getKey());
                }
            }
            for (String key : remove) {
                cv.remove(key);
            }
        }

        ContentResolver cr = context.getContentResolver();
        int updated = cr.update(uri, cv, queryBuilder.getSelection(), queryBuilder.getSelectionArgs());

        model.afterDBInsertOrUpdate(context);

        return updated;
    }

    /**
     * Contract a record must meet to be written here: it reports and accepts its id, packs its
     * columns into ContentValues, and receives hooks around each write. setIDAsLong receives ids
     * parsed from inserted row URIs, while setDbId receives ids read from existing rows.
     */
    public interface DbRecord {
        Integer getDbId();
        void setDbId(Integer id);
        void setIDAsLong(Long id);

        void beforeDBInsertOrUpdate(Context context);
        void afterDBInsertOrUpdate(Context context);

        ContentValues packToCV(Context context);
    }
}
