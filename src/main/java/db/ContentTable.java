package db;

import android.net.Uri;

import app.db.QueryBuilder;
import app.model.UriRecordStore;

/** A table of a DatabaseContentProvider, reached through its content Uri. */
public interface ContentTable {
    Uri getUri();

    default String getName() {
        return ((Enum<?>) this).name();
    }

    default UriRecordStore dao() {
        return new UriRecordStore(getUri());
    }

    default QueryBuilder selection() {
        return new QueryBuilder().fromSource(this);
    }
}
