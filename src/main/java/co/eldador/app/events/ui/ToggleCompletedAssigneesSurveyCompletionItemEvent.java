/*
 * Carries one project step choice id, set at construction and returned unchanged by
 * getProjectStepChoiceId.
 */
package co.eldador.app.events.ui;

public class ToggleCompletedAssigneesSurveyCompletionItemEvent {

    private String mProjectStepChoiceId;

    public ToggleCompletedAssigneesSurveyCompletionItemEvent(String projectStepChoiceId) {
        mProjectStepChoiceId = projectStepChoiceId;
    }

    public String getProjectStepChoiceId() {
        return mProjectStepChoiceId;
    }
}
