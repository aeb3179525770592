/*
 * A generic OrmLite DAO with String ids that wraps BaseDaoImpl calls in helpers to page, order,
 * look up one row, insert and clear the table. Each paged helper builds a new QueryBuilder, sets
 * offset and limit, and runs the prepared query, so calls share no builder state.
 */
package com.evmemex.health.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class CommonDao<T> extends BaseDaoImpl<T, String> {

    public CommonDao(ConnectionSource connectionSource, Class<T> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public List<T> getAllList() throws SQLException {
        return queryForAll();
    }

    /**
     * Offset skips rows and limit caps them. For example, offset 20 with limit 10 returns rows 21
     * to 30 in whatever order the database yields, because no ordering is set.
     */
    public List<T> getList(long offset, long limit) throws SQLException {
        QueryBuilder<T, String> builder = queryBuilder();
        builder.offset(offset).limit(limit);
        return query(builder.prepare());
    }

    public List<T> getListOreberByPosition(long offset, long limit) throws SQLException {
        QueryBuilder<T, String> builder = queryBuilder();
        builder.offset(offset).limit(limit).orderBy("position",true);
        return query(builder.prepare());
    }

    public List<T> getListOrderByRaw(long offset, long limit, String order) throws SQLException {
        QueryBuilder<T, String> builder = queryBuilder();
        builder.offset(offset).limit(limit).orderByRaw(order);
        return query(builder.prepare());
    }

    /**
     * Returns the first row whose id column equals the argument, or null when there is no match.
     */
    public T get(int id) throws SQLException {
        QueryBuilder<T, String> builder = queryBuilder();
        builder.where().eq("id", id);
        List<T> list = query(builder.prepare());
        return list.size() > 0 ? list.get(0) : null;
    }

    public int add(T data) throws SQLException {
        return create(data);
    }

    public void removeAll() throws SQLException {
        DeleteBuilder<T, String> builder = deleteBuilder();
        delete(builder.prepare());
    }

}
