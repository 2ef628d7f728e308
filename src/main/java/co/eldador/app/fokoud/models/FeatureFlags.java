/*
 * Holds boolean feature switches, each false until changed. Only myTasks has a setter, so code
 * outside this class cannot change the other four except by reflection.
 */
package co.eldador.app.fokoud.models;

public class FeatureFlags {

    private boolean newTaskItemTypes = false;
    private boolean taskApproval = false;
    private boolean myTasks = false;
    private boolean geofencing = false;
    private boolean disableTasks = false;

    public boolean getNewTaskItemTypes() {
        return  newTaskItemTypes;
    }

    public boolean getTaskApproval() {
        return taskApproval;
    }

    public boolean getMyTasks() {
        return myTasks;
    }

    public boolean getGeofencing() {
        return geofencing;
    }

    public boolean getDisableTasks() {
        return disableTasks;
    }

    public void setMyTasks(boolean myTasks) {
        this.myTasks = myTasks;
    }

}
