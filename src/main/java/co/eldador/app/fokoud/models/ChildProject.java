package co.eldador.app.fokoud.models;

/**
 * A project created from a parent project's structure: its id and the structure (schema) name.
 * Both conversion hooks do nothing; RestConverter runs them on each element of a list.
 */
public class ChildProject implements RestObject {

    private String projectId;
    private String schemaName;

    public String getProjectId() {
        return projectId;
    }

    public String getSchemaName() {
        return schemaName;
    }

    @Override
    public Object beforeConversionToJson() {
        return this;
    }

    @Override
    public void afterConversionFromJson() {
    }
}
