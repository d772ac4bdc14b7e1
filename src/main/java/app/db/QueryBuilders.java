/*
 * Starts an empty QueryBuilder and returns whatever the modifier makes of it.
 */
package app.db;

public abstract class QueryBuilders {
    public static QueryBuilder build(QueryBuilder.QueryModifier modifier) {
        return new QueryBuilder().applyModifier(modifier);
    }
}
