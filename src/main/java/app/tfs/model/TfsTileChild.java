/*
 * Moves one stored link row between named columns and public fields. unpack fills all seven fields
 * from a ValueReader, such as the one the Cursor constructor wraps around the current row. pack
 * writes the same seven names to a ValueAccessor. A field added to one method but not the other
 * would be saved but read back null, or read but never saved. The DbRecord methods use _id as the
 * row id.
 */
package app.tfs.model;

import android.database.Cursor;

import app.model.BaseModel;
import app.model.CursorValues;
import app.model.UriRecordStore;
import app.model.ValueAccessor;
import app.model.ValueReader;

/** A link from a stored playlist or collection to one of its items, in its order, per profile. */
public class TfsTileChild extends BaseModel implements UriRecordStore.DbRecord {
    public Integer _id;
    public String parent_type;
    public Long parent_id;
    public String child_type;
    public Long child_id;
    public Long profile_id;
    public Integer parent_order;

    public TfsTileChild() {
    }

    /**
     * Leaves _id null, so the record has no row id until setDbId, setIDAsLong or unpack sets one.
     */
    public TfsTileChild(String parentType, Long parentId, String childType, Long childId, Long profileId, Integer order) {
        parent_type = parentType;
        parent_id = parentId;
        child_type = childType;
        child_id = childId;
        profile_id = profileId;
        parent_order = order;
    }

    public TfsTileChild(Cursor cursor) {
        unpack(new CursorValues(cursor, null));
    }

    @Override
    protected void unpack(ValueReader r) {
        _id = r.getInteger("_id");
        parent_type = r.getString("parent_type");
        parent_id = r.getLong("parent_id");
        child_type = r.getString("child_type");
        child_id = r.getLong("child_id");
        profile_id = r.getLong("profile_id");
        parent_order = r.getInteger("parent_order");
    }

    @Override
    protected void pack(ValueAccessor a) {
        a.putInteger("_id", _id);
        a.putString("parent_type", parent_type);
        a.putLong("parent_id", parent_id);
        a.putString("child_type", child_type);
        a.putLong("child_id", child_id);
        a.putLong("profile_id", profile_id);
        a.putInteger("parent_order", parent_order);
    }

    @Override public Integer getDbId() { return _id; }
    @Override public void setDbId(Integer id) { _id = id; }
    /**
     * Narrows the Long with intValue, and a null id clears _id rather than throwing.
     */
    @Override public void setIDAsLong(Long id) { _id = id == null ? null : id.intValue(); }
}
