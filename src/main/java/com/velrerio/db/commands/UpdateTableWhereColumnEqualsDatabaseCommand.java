package com.velrerio.db.commands;

/**
 * Sets the given {column, value} pairs in the rows of a table whose column equals a value.
 */
public class UpdateTableWhereColumnEqualsDatabaseCommand extends SqlUpdateCommand {

    /**
     * Example: table t, column id, value 7 and {{"a", 1}, {"b", 2}} give "UPDATE t SET a = ?, b =
     * ? WHERE id = ?" with parameters [1, 2, 7].
     */
    public UpdateTableWhereColumnEqualsDatabaseCommand(String table, String column, Object value,
            Object[][] columnValues) {
        super(createSql(table, column, columnValues), createParameters(value, columnValues));
    }

    private static String createSql(String table, String column, Object[][] columnValues) {
        StringBuffer sql = new StringBuffer("UPDATE " + table + " SET ");
        for (int i = 0; i < columnValues.length; i++) {
            sql.append(0 == i ? "" : ", ").append(columnValues[i][0]).append(" = ?");
        }
        return sql.append(" WHERE " + column + " = ?").toString();
    }

    /**
     * The new values in column order, then the value of the WHERE clause.
     */
    private static Object[] createParameters(Object value, Object[][] columnValues) {
        Object[] parameters = new Object[columnValues.length + 1];
        for (int i = 0; i < columnValues.length; i++) {
            parameters[i] = columnValues[i][1];
        }
        // The WHERE value goes last because its ? comes last in the SQL.
        parameters[columnValues.length] = value;
        return parameters;
    }
}
