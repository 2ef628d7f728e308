package co.eldador.app.dao;

import android.net.Uri;

import co.eldador.app.utilities.DateUtils;

import de.greenrobot.dao.Property;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Collects the conditions, order, paging and join columns of a query for the content provider.
 * Conditions become a selection with ? placeholders and the values become selection arguments;
 * limit and offset travel as query parameters of the URI. Column names come only from DAO
 * properties.
 *
 * After leftJoin, columns without an explicit alias are qualified with the first table's alias, so
 * conditions added before or after the join read the same.
 */
public class QueryBuilder {

    /**
     * One condition: the column, the operator text that follows it, and its arguments.
     */
    private static class Condition {
        final String mColumn;
        final String mOperator;
        final List<String> mArgs;

        Condition(String column, String operator, List<String> args) {
            mColumn = column;
            mOperator = operator;
            mArgs = args;
        }
    }

    /**
     * One ORDER BY term; a null alias takes the join alias, if any.
     */
    private static class Order {
        final String mColumn;
        final String mAlias;
        final boolean mDescending;

        Order(String column, String alias, boolean descending) {
            mColumn = column;
            mAlias = alias;
            mDescending = descending;
        }
    }

    private final List<Condition> mConditions = new ArrayList<>();
    private final List<Order> mOrders = new ArrayList<>();
    private Integer mLimit;
    private Integer mOffset;
    private String mJoinAlias;
    private String[] mProjection;

    public QueryBuilder() {
    }

    /**
     * A null value matches NULL columns. Booleans are compared as 1 or 0 and dates as the strings
     * DateUtils.formatDate writes, the forms the entities store.
     */
    public QueryBuilder eq(Property property, Object value) {
        if (value == null) {
            return isNull(property);
        }
        List<String> args = new ArrayList<>();
        args.add(toArgument(value));
        mConditions.add(new Condition(property.columnName, " = ?", args));
        return this;
    }

    /**
     * An empty or null list matches nothing (SQLite accepts an empty IN list).
     */
    public QueryBuilder in(Property property, List<String> values) {
        List<String> args = new ArrayList<>();
        StringBuilder operator = new StringBuilder(" IN (");
        if (values != null) {
            for (String value : values) {
                operator.append(args.isEmpty() ? "?" : ",?");
                args.add(value);
            }
        }
        operator.append(")");
        mConditions.add(new Condition(property.columnName, operator.toString(), args));
        return this;
    }

    public QueryBuilder isNull(Property property) {
        mConditions.add(new Condition(property.columnName, " IS NULL", new ArrayList<String>()));
        return this;
    }

    public QueryBuilder orderAsc(Property property) {
        mOrders.add(new Order(property.columnName, null, false));
        return this;
    }

    public QueryBuilder orderDesc(Property property) {
        mOrders.add(new Order(property.columnName, null, true));
        return this;
    }

    public QueryBuilder orderDesc(Property property, String tableAlias) {
        mOrders.add(new Order(property.columnName, tableAlias, true));
        return this;
    }

    public QueryBuilder limit(int limit) {
        mLimit = limit;
        return this;
    }

    public QueryBuilder offset(int offset) {
        mOffset = offset;
        return this;
    }

    /**
     * Selects props1 of alias1 followed by props2 of alias2, in that order, which is the column
     * layout greenDAO's deep loading reads. The tables and the join column are named by the URI
     * from EntityWithServerId.joinUri.
     */
    public QueryBuilder leftJoin(String alias1, Property[] props1, String alias2, Property[] props2) {
        mJoinAlias = alias1;
        mProjection = new String[props1.length + props2.length];
        int i = 0;
        for (Property property : props1) {
            mProjection[i++] = alias1 + "." + property.columnName;
        }
        for (Property property : props2) {
            mProjection[i++] = alias2 + "." + property.columnName;
        }
        return this;
    }

    /**
     * The projection set by leftJoin, or null for all columns of the table.
     */
    public String[] getProjection() {
        return mProjection;
    }

    /**
     * The conditions joined with AND, or null when there are none.
     */
    public String getSelection() {
        if (mConditions.isEmpty()) {
            return null;
        }
        StringBuilder selection = new StringBuilder();
        for (Condition condition : mConditions) {
            if (selection.length() > 0) {
                selection.append(" AND ");
            }
            selection.append(qualify(condition.mColumn, null)).append(condition.mOperator);
        }
        return selection.toString();
    }

    /**
     * The arguments in the order of their placeholders, or null when there are none.
     */
    public String[] getSelectionArgs() {
        List<String> args = new ArrayList<>();
        for (Condition condition : mConditions) {
            args.addAll(condition.mArgs);
        }
        return args.isEmpty() ? null : args.toArray(new String[args.size()]);
    }

    /**
     * The ORDER BY terms in the order they were added, or null.
     */
    public String getSortOrder() {
        if (mOrders.isEmpty()) {
            return null;
        }
        StringBuilder sortOrder = new StringBuilder();
        for (Order order : mOrders) {
            if (sortOrder.length() > 0) {
                sortOrder.append(", ");
            }
            sortOrder.append(qualify(order.mColumn, order.mAlias)).append(order.mDescending ? " DESC" : " ASC");
        }
        return sortOrder.toString();
    }

    /**
     * Adds limit and offset to the URI as query parameters, when set.
     */
    public Uri buildUri(Uri uri) {
        if (mLimit == null && mOffset == null) {
            return uri;
        }
        Uri.Builder builder = uri.buildUpon();
        if (mLimit != null) {
            builder.appendQueryParameter(FokoContentProvider.QUERY_PARAMETER_LIMIT, String.valueOf(mLimit));
        }
        if (mOffset != null) {
            builder.appendQueryParameter(FokoContentProvider.QUERY_PARAMETER_OFFSET, String.valueOf(mOffset));
        }
        return builder.build();
    }

    private String qualify(String column, String alias) {
        String tableAlias = alias != null ? alias : mJoinAlias;
        return tableAlias != null ? tableAlias + "." + column : column;
    }

    private static String toArgument(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        if (value instanceof Date) {
            return DateUtils.formatDate((Date) value);
        }
        return value.toString();
    }
}
