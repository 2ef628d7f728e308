package co.eldador.app.fokoud.models;

/**
 * A project created from a parent project's structure: its id and the structure (schema) name.
 */
public class ChildProject {

    private String projectId;
    private String schemaName;

    public String getProjectId() {
        return projectId;
    }

    public String getSchemaName() {
        return schemaName;
    }
}
