package co.eldador.app.fokoud.models;

/**
 * Refines a project step's type: "multi" lets a select step take several choices, "numeric" makes
 * a text step take a number.
 */
public class ProjectStepSubType {

    private String type;

    public ProjectStepSubType() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
